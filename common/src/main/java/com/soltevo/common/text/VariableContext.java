package com.soltevo.common.text;

import org.apache.commons.jexl.JexlContext;

/**
 * Represents a context for looking up variables during replacement operations.
 */
public interface VariableContext extends JexlContext
{
}
