package com.soltevo.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;

/**
 * Properties read from a list of classpath resources in order, a later resource overriding an
 * earlier one and an absent resource skipped.
 */
public class ConfigBundle {

    /** Properties of all the resources. */
    private final Properties properties = new Properties();

    /**
     * Constructs a bundle from the named classpath resources.
     *
     * @param names classpath resource names, the last one overriding the others.
     */
    public ConfigBundle(final List<String> names) {
        for (String name : names) {
            try (InputStream in = ConfigBundle.class.getClassLoader().getResourceAsStream(name)) {
                if (null != in) {
                    properties.load(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Returns the value of a property.
     *
     * @param name property name.
     * @return value, or null when no resource sets it.
     */
    public String getProperty(final String name) {
        return properties.getProperty(name);
    }
}
