package com.soltevo.common.util;

import java.io.File;
import java.util.function.Function;

/**
 * A named, typed property of a {@link ConfigBundle} with a default value.
 *
 * @param <T> type of the value.
 */
public final class ConfigProperty<T> {

    private final String name;

    private final T defaultValue;

    private final Function<String, T> converter;

    private ConfigProperty(final String name, final T defaultValue, final Function<String, T> converter) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.converter = converter;
    }

    /**
     * Creates an integer property.
     *
     * @param name property name.
     * @param defaultValue value when the bundle does not set it.
     * @return the property.
     */
    public static ConfigProperty<Integer> intProperty(final String name, final int defaultValue) {
        return new ConfigProperty<>(name, defaultValue, Integer::valueOf);
    }

    /**
     * Creates a boolean property.
     *
     * @param name property name.
     * @param defaultValue value when the bundle does not set it.
     * @return the property.
     */
    public static ConfigProperty<Boolean> booleanProperty(final String name, final boolean defaultValue) {
        return new ConfigProperty<>(name, defaultValue, Boolean::valueOf);
    }

    /**
     * Creates a file property.
     *
     * @param name property name.
     * @param defaultValue value when the bundle does not set it.
     * @return the property.
     */
    public static ConfigProperty<File> fileProperty(final String name, final File defaultValue) {
        return new ConfigProperty<>(name, defaultValue, File::new);
    }

    /**
     * Creates a text property.
     *
     * @param name property name.
     * @param defaultValue value when the bundle does not set it.
     * @return the property.
     */
    public static ConfigProperty<String> stringProperty(final String name, final String defaultValue) {
        return new ConfigProperty<>(name, defaultValue, Function.identity());
    }

    /**
     * Looks the property up in a bundle.
     *
     * @param bundle bundle to read.
     * @return the bundle's value converted, or the default when the bundle does not set it.
     */
    public T lookup(final ConfigBundle bundle) {
        String value = bundle.getProperty(name);
        if (null == value) {
            return defaultValue;
        }
        return converter.apply(value);
    }
}
