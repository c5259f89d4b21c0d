/*
 * Message key for the platform package, resolved like the other MsgKey enums through the Bundle
 * annotation and MessageBundle.
 */
package com.soltevo.common.platform;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

/**
 * Message keys of the platform package, looked up in
 * com/soltevo/common/platform/platform-messages.
 */
@Bundle("com/soltevo/common/platform/platform-messages")
public enum MsgKey implements MessageKey {

    /**
     * OperatingSystem.kill fills this with the signal, the pid and the trimmed output of the kill
     * command when that command exits non-zero.
     */
    PLATFORM_KILL_FAILED ("platform.killFailed"),
    ;

    private final String propertyName;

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
}
