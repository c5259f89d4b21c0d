package com.soltevo.common.cli;

import com.soltevo.common.cli.binding.CommandBinding;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the {@link CliCommand} and {@link CliParameter} methods of a facade class and binds
 * command lines of the form <code>command [--option value]...</code> to them.
 */
public class CliParser {

    private static final String OPTION_PREFIX = "--";

    /** Command methods by command name. */
    private final Map<String, Method> commands = new TreeMap<>();

    /** Setter methods by option name. */
    private final Map<String, Method> parameters = new TreeMap<>();

    /**
     * Constructs a parser for the commands and options of a facade class.
     *
     * @param facadeClass class whose public methods carry the command and option annotations.
     */
    public CliParser(final Class<?> facadeClass) {
        for (Method method : facadeClass.getMethods()) {
            CliCommand command = method.getAnnotation(CliCommand.class);
            if (null != command) {
                commands.put(command.command(), method);
            }
            CliParameter parameter = method.getAnnotation(CliParameter.class);
            if (null != parameter) {
                parameters.put(parameter.option(), method);
            }
        }
    }

    /**
     * Parses a command line: the command name first, then option and value pairs.
     *
     * @param args command line arguments.
     * @return binding of the command and of every option, null for the options not given.
     * @throws IllegalArgumentException when the command is missing or unknown, an option is
     *             unknown or an option has no value.
     */
    public CommandBinding parse(final String[] args) {
        if (0 == args.length) {
            throw new IllegalArgumentException(MsgKey.CLI_NO_COMMAND.localize());
        }
        Method command = commands.get(args[0]);
        if (null == command) {
            throw new IllegalArgumentException(MsgKey.CLI_UNKNOWN_COMMAND.localize(args[0]));
        }
        Map<Method, String> values = new LinkedHashMap<>();
        for (Method setter : parameters.values()) {
            values.put(setter, null);
        }
        for (int i = 1; i < args.length; i += 2) {
            Method setter = null;
            if (args[i].startsWith(OPTION_PREFIX)) {
                setter = parameters.get(args[i].substring(OPTION_PREFIX.length()));
            }
            if (null == setter) {
                throw new IllegalArgumentException(MsgKey.CLI_UNKNOWN_OPTION.localize(args[i]));
            }
            if (i + 1 == args.length) {
                throw new IllegalArgumentException(MsgKey.CLI_MISSING_VALUE.localize(args[i]));
            }
            values.put(setter, args[i + 1]);
        }
        return new CommandBinding(command, values);
    }

    /**
     * Returns the usage text listing the commands and the options.
     *
     * @param commandName name of the program the commands are given to.
     * @return usage text.
     */
    public String getUsage(final String commandName) {
        StringBuilder options = new StringBuilder();
        for (String option : parameters.keySet()) {
            options.append(" [").append(OPTION_PREFIX).append(option).append(" <value>]");
        }
        return MsgKey.CLI_USAGE.localize(commandName, options.toString(), String.join(", ", commands.keySet()));
    }
}
