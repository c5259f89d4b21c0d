package com.soltevo.common.logging;

/**
 * A key of a localized message. Implementing enums name their properties bundle with {@link Bundle}.
 */
public interface MessageKey {

    /**
     * @return The name of the message's entry in the properties bundle.
     */
    String getPropertyName();

    /**
     * Localizes the message with its arguments.
     *
     * @param args The values filling the message placeholders in order.
     * @return The localized message.
     */
    String localize(Object... args);
}
