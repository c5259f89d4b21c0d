/*
 * Plain parse-tree node; VariableEngine emits its value and then its children's text unchanged.
 */
package com.soltevo.common.text.parser;

public
class ASTText extends SimpleNode {
  public ASTText(int id) {
    super(id);
  }

  public ASTText(VariableExpressionParser p, int id) {
    super(p, id);
  }

}
