/*
 * Parse-tree node with no special handling; VariableEngine outputs its value, then its rendered
 * children.
 */
package com.soltevo.common.text.parser;

public
class ASTExpressionText extends SimpleNode {
  public ASTExpressionText(int id) {
    super(id);
  }

  public ASTExpressionText(VariableExpressionParser p, int id) {
    super(p, id);
  }

}
