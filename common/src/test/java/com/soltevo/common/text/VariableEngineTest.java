/*
 * Checks VariableEngine.replace over a context holding name and age: each ${...} is evaluated as
 * an expression over the context's variables, and a backslash keeps ${ literal. Malformed input is
 * expected to stay as it is when unclosed and to become "null" when the expression cannot be
 * parsed.
 */
package com.soltevo.common.text;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VariableEngineTest {

    private final VariableContext context = new VariableContext() {
        private Map vars = new HashMap();
        { vars.put("name", "Bob"); vars.put("age", 30); }
        public Map getVars() { return vars; }
        public void setVars(final Map vars) { this.vars = vars; }
    };

    @Test
    public void replacesExpressions() {
        assertEquals("Bob is 31.", VariableEngine.replace(context, "${name} is ${age + 1}."));
        // The inner ${age} expands first to 30, leaving "30 * 3", which evaluates to 90.
        assertEquals("90", VariableEngine.replace(context, "${${age} * 3}"));
        assertEquals("${name} This is the expression === ${expression_text}", VariableEngine.replace(context,
                "\\${name} ${'This is the expression === ' + '\\${expression_text}'}"));
    }

    @Test
    public void invalidInput() {
        assertEquals("a ${name", VariableEngine.replace(context, "a ${name"));
        assertEquals("a null", VariableEngine.replace(context, "a ${age +}"));
    }
}
