package com.soltevo.common;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

/**
 * An enumeration class of log messages that are related to the
 * common package.
 * <p/>
 * These log message keys relate to the messages in the properties
 * bundle located in the classpath at com/soltevo/common/common-messages.
 */
@Bundle("com/soltevo/common/common-messages")
public enum MsgKey
    implements MessageKey {

        SIGNAL_RELOADING_LOG4J_NO_RESOURCES ("signal.reloadingLog4j.noResources"),

        SIGNAL_RELOADING_LOG4J_LOCATED_RESOURCES ("signal.reloadingLog4j.locatedResources"),

        SIGNAL_RELOADING_LOG4J_RELOADING_FROM_RESOURCES ("signal.reloadingLog4j.reloadingFromResources"),

        SIGNAL_RELOADING_LOG4J_NO_USABLE_RESOURCE ("signal.reloadingLog4j.noUsableResource"),

        ;

    private final String propertyName;

    /**
     * Disabled constructor.
     *
     * @param propertyName The name of the message key as defined in the properties file.
     */
    private MsgKey(final String propertyName) {
        this.propertyName = propertyName;
    }

    /* (non-Javadoc)
     * @see com.soltevo.common.logging.MessageKey#getPropertyName()
     */
    public String getPropertyName() {
        return propertyName;
    }

    /* (non-Javadoc)
     * @see com.soltevo.common.logging.MessageKey#localize(java.lang.Object[])
     */
    public String localize(final Object... args) {
        return MessageBundle.localizeMessage(this, args);
    }

    /**
     * Parses the provided property name into a {@link MsgKey} constant.
     *
     * @param propertyName The {@link String} property name as defined in this class.
     *
     * @return The {@link MsgKey} constant matching the property name provided.
     *
     * @throws IllegalArgumentException if no constant matches the property name.
     */
    public static MsgKey parseKey(final String propertyName) {
        for (MsgKey testKey : values()) {
            if (testKey.propertyName.equals(propertyName)) {
                return testKey;
            }
        }
        throw new IllegalArgumentException("No enum found in " + MsgKey.class.getName() + " for property name " + propertyName);
    }
}
