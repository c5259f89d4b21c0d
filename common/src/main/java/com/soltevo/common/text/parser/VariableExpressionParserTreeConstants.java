/*
 * Node type ids for the parser's tree, each one an index into jjtNodeName; for example,
 * JJTEXPRESSION 3 gives "Expression".
 */
package com.soltevo.common.text.parser;

public interface VariableExpressionParserTreeConstants
{
  int JJTEXPRESSIONSCRIPT = 0;
  int JJTTEXT = 1;
  int JJTEXPRESSIONTEXT = 2;
  int JJTEXPRESSION = 3;

  String[] jjtNodeName = {
    "ExpressionScript",
    "Text",
    "ExpressionText",
    "Expression",
  };
}
