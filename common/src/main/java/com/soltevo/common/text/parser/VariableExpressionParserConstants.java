package com.soltevo.common.text.parser;

/**
 * Token literal values and constants.
 */
public interface VariableExpressionParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int CLOSE_BRACE = 1;
  /** RegularExpression Id. */
  int ESCAPED_DOLLAR_BRACE = 2;
  /** RegularExpression Id. */
  int START_EXPRESSION = 3;
  /** RegularExpression Id. */
  int NON_EXPRESSION_TEXT = 4;
  /** RegularExpression Id. */
  int NESTED_ESCAPED_DOLLAR_BRACE = 5;
  /** RegularExpression Id. */
  int NESTED_START_EXPRESSION = 6;
  /** RegularExpression Id. */
  int NESTED_OPEN_BRACE = 7;
  /** RegularExpression Id. */
  int NESTED_CLOSE_BRACE = 8;
  /** RegularExpression Id. */
  int EXPRESSION_TEXT = 9;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int IN_EXPRESSION = 1;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\"}\"",
    "\"\\\\${\"",
    "\"${\"",
    "<NON_EXPRESSION_TEXT>",
    "\"\\\\${\"",
    "\"${\"",
    "\"{\"",
    "\"}\"",
    "<EXPRESSION_TEXT>",
  };

}
