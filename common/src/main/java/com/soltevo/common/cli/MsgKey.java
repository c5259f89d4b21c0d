/*
 * Message keys for the command line parser; localize hands the constant to MessageBundle, which
 * reads this enum's Bundle path, turns slashes into dots, fetches the pattern named by the
 * property name and fills its placeholders.
 */
package com.soltevo.common.cli;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

/**
 * Message keys of the command line package, looked up in
 * com/soltevo/common/cli/cli-messages.
 */
@Bundle("com/soltevo/common/cli/cli-messages")
public enum MsgKey implements MessageKey {

    CLI_NO_COMMAND ("cli.noCommand"),

    CLI_UNKNOWN_COMMAND ("cli.unknownCommand"),

    CLI_UNKNOWN_OPTION ("cli.unknownOption"),

    CLI_MISSING_VALUE ("cli.missingValue"),

    /**
     * CliParser.getUsage fills this with the program name, the option list and the comma-joined
     * command names.
     */
    CLI_USAGE ("cli.usage"),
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
