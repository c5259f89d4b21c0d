package com.soltevo.common.text;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.text.parser.ASTExpression;
import com.soltevo.common.text.parser.ParseException;
import com.soltevo.common.text.parser.SimpleNode;
import com.soltevo.common.text.parser.VariableExpressionParser;

import java.io.StringReader;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;

/**
 * Finds variable expressions in a string and evaluates them. The available
 * variables come from the given context.
 * <p>
 * An expression in a string is surrounded by ${ } and can include any
 * expression valid in Jexl. If nested expressions are needed, they must be
 * escaped by preceding them with '\'. For example,
 * 
 * ${'This is the expression === ' + '\${expression_text}'}
 * 
 */
public class VariableEngine
{
    private static final NALogger logger = NALogger.getLogger(VariableEngine.class);
    
    // static utility class, not instantiable
    private VariableEngine()
    { }

    /**
     * Takes an input string, finds any expressions in it, and replaces the
     * expression with the result of evaluating the expression. If an expression
     * fails to evaluate it is replaced with "null".
     * 
     * @param input
     *            The string containing 0 or more expressions to be evaluated.
     * @return A string with the same text as the input string except the parts
     *         that were in ${ } are replaced with the evaluated value of those
     *         expressions. If the input string contains invalid syntax then the
     *         input string is returned unmodified.
     */
    public static String replace(VariableContext context, String input)
    {
        VariableExpressionParser parser = new VariableExpressionParser(new StringReader(input));

        // Only a ParseException is caught here; with invalid syntax the whole input comes back
        // unchanged, not partially replaced.
        try
        {
            return convertNodeToString(context, parser.ExpressionScript());
        }
        catch (ParseException e)
        {
            return input;
        }
    }

    /**
     * Recursively traverse the parse tree and return its textual representation
     * 
     * @param node
     *            The node from which to evaluate
     * @return The string representation of this node and its children
     */
    private static String convertNodeToString(VariableContext context, SimpleNode node)
    {
        // Children are converted first, so nested expressions inside an expression are expanded
        // before the outer text is evaluated.
        StringBuffer childText = new StringBuffer();

        for (int i = 0; i < node.jjtGetNumChildren(); i++)
        {
            childText.append(convertNodeToString(context, (SimpleNode) node.jjtGetChild(i)));
        }

        if (node instanceof ASTExpression)
        {
            // A failed evaluation returns null, which String.valueOf turns into the text "null" in
            // the output.
            return String.valueOf(evaluateExpression(context, childText.toString()));
        }
        else
        {
            // Non-expression nodes keep their own value followed by the expanded text of their
            // children, preserving source order.
            return node.getValue() + childText.toString();
        }
    }

    /**
     * Delegates work of evaluating an expression to the expression evaluator.
     */
    public static Object evaluateExpression(VariableContext context, String expression)
    {
        // Any exception from creating or evaluating the Jexl expression is logged with the
        // expression text and message, then null is returned.
        try
        {
            Expression e = ExpressionFactory.createExpression(expression);
            return e.evaluate(context);
        }
        catch (Exception e)
        {
            logger.error(MsgKey.VARIABLE_ENGINE_JEXL_EXCEPTION, e, new Object[] { expression, e.getMessage() });
            return null;
        }
    }
}
