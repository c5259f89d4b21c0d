package com.soltevo.common.logging;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks up and formats the messages of {@link MessageKey} constants.
 */
public final class MessageBundle {

    private MessageBundle() {
    }

    /**
     * Localizes a message from the properties bundle named by the key's {@link Bundle}.
     *
     * @param key The message key.
     * @param args The values filling the message placeholders in order.
     * @return The formatted message.
     */
    public static String localizeMessage(final MessageKey key, final Object... args) {
        String bundleName = key.getClass().getAnnotation(Bundle.class).value().replace('/', '.');
        String pattern = ResourceBundle.getBundle(bundleName).getString(key.getPropertyName());
        return new MessageFormat(pattern).format(args);
    }
}
