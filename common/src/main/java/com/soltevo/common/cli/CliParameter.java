package com.soltevo.common.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument setter of a facade as an option that {@link CliParser} can bind.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CliParameter {

    /**
     * Returns the option name, typed on the command line after "--".
     *
     * @return option name.
     */
    String option();
}
