package com.soltevo.common.cli.binding;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A parsed command line: the command method and the text value of every option.
 */
public class CommandBinding {

    /** Method run by the command. */
    private final Method command;

    /** Option values by setter, null for an option not given. */
    private final Map<Method, String> values;

    /**
     * Constructs a binding.
     *
     * @param command method run by the command.
     * @param values option values by setter, null for an option not given.
     */
    public CommandBinding(final Method command, final Map<Method, String> values) {
        this.command = command;
        this.values = values;
    }

    /**
     * Calls every option setter of the target with its value converted to the setter's type,
     * then runs the command on it.
     *
     * @param target facade to run the command on.
     * @throws java.lang.reflect.InvocationTargetException when a setter or the command fails.
     * @throws ReflectiveOperationException when a method cannot be called.
     */
    public void execute(final Object target) throws ReflectiveOperationException {
        for (Map.Entry<Method, String> entry : values.entrySet()) {
            Method setter = entry.getKey();
            setter.invoke(target, convert(entry.getValue(), setter.getParameterTypes()[0]));
        }
        command.invoke(target);
    }

    private static Object convert(final String text, final Class<?> type) throws ReflectiveOperationException {
        if (null == text || String.class == type) {
            return text;
        }
        return type.getMethod("valueOf", String.class).invoke(null, text);
    }
}
