package com.soltevo.common.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a facade as a command that {@link CliParser} can bind.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CliCommand {

    /**
     * Returns the name typed on the command line to run the method.
     *
     * @return command name.
     */
    String command();
}
