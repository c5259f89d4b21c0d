/*
 * Parse-tree node whose children's text VariableEngine evaluates as one Jexl expression.
 */
package com.soltevo.common.text.parser;

public
class ASTExpression extends SimpleNode {
  public ASTExpression(int id) {
    super(id);
  }

  public ASTExpression(VariableExpressionParser p, int id) {
    super(p, id);
  }

}
