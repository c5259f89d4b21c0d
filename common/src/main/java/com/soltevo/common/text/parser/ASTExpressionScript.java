/*
 * Parse-tree node that VariableEngine renders as its value followed by its children's text.
 */
package com.soltevo.common.text.parser;

public
class ASTExpressionScript extends SimpleNode {
  public ASTExpressionScript(int id) {
    super(id);
  }

  public ASTExpressionScript(VariableExpressionParser p, int id) {
    super(p, id);
  }

}
