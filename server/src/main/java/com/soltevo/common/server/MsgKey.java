package com.soltevo.common.server;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

/**
 * An enumeration class of log messages that are related to the
 * server package.
 * <p/>
 * These log message keys relate to the messages in the properties
 * bundle located in the classpath at com/soltevo/common/server/nn-server-messages.
 *
 */
@Bundle("com/soltevo/common/server/nn-server-messages")
public enum MsgKey
    implements MessageKey {

        // Common server constants

        SERVER_BASE_CANNOT_READ_DESCRIPTOR_FILE ("server.base.cannotReadDescriptorFile"),

        /**
         * Each property name below must match a key in the nn-server-messages bundle, or
         * localization has nothing to look up.
         */
        SERVER_BASE_CANNOT_WRITE_DESCRIPTOR_FILE ("server.base.cannotWriteDescriptorFile"),

        // Jetty specific constants

        SERVER_JETTY_FAILED_TO_FIND_PORT ("server.jetty.failedToFindPort"),

        SERVER_JETTY_FAILURE_EXEC_COMMAND ("server.jetty.failureExecCommand"),

        SERVER_JETTY_INVALID_PID ("server.jetty.invalidPid"),

        SERVER_JETTY_LOADING_CONFIGURATION ("server.jetty.loadingConfiguration"),

        SERVER_JETTY_LOADING_SERVER_INSTANCE ("server.jetty.loadingServerInstance"),

        SERVER_JETTY_SERVER_FAILED ("server.jetty.serverFailed"),

        SERVER_JETTY_SERVER_STARTED ("server.jetty.serverStarted"),

        SERVER_JETTY_SERVER_STATUS ("server.jetty.serverStatus"),

        SERVER_JETTY_SERVER_STOP_FAILED ("server.jetty.serverStopFailed"),

        SERVER_JETTY_SERVER_STOPPED ("server.jetty.serverStopped"),

        SERVER_JETTY_SERVER_STOPPED_ON_PORT ("server.jetty.serverStoppedOnPort"),

        SERVER_JETTY_SERVER_STOPPING ("server.jetty.serverStopping"),

        SERVER_JETTY_SUCCESSFUL_EXEC_COMMAND ("server.jetty.successfulExecCommand"),

        // Main specific constants

        SERVER_MAIN_FAILED_WITH_EXCEPTION ("server.main.failedWithException"),

        /**
         * The lone semicolon lets every constant end with a comma, so new keys can be added above
         * without editing this line.
         */
        ;

    /**
     * Property names should be unique, because parseKey() returns the first constant that matches.
     */
    private final String propertyName;

    /**
     * Disabled constructor.
     *
     * @param propertyName The name of the message key as defined in the properties file.
     */
    private MsgKey(String propertyName) {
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
    public String localize(Object...args) {
        // Delegates to MessageBundle with this constant as the key; args fill the message
        // placeholders in order.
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
    public static MsgKey parseKey(String propertyName) {
            // A linear scan over values(); the first constant whose property name matches is
            // returned.
            for (MsgKey testKey : values()) {
                if(testKey.propertyName.equals(propertyName)) {
                    return testKey;
                }
            }
            // A null name matches nothing (equals(null) is false), so it ends here rather than in
            // a NullPointerException.
            throw new IllegalArgumentException("No enum found in " + MsgKey.class.getName() + " for property name " + propertyName);
    }

}
