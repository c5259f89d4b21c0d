/*
 * Checks that message keys format their bundle text and that parseKey maps each property name back
 * to its own constant and rejects an unknown one.
 */
package com.soltevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.soltevo.common.logging.MessageKey;

import org.junit.Test;

public class MsgKeyTest {

    @Test
    public void keysLocalizeAndParse() {
        assertEquals("Found log4j.properties at file:/x.",
                MsgKey.SIGNAL_RELOADING_LOG4J_LOCATED_RESOURCES.localize("log4j.properties", "file:/x"));
        assertEquals("Unable to evaluate the expression 1 +: bad",
                com.soltevo.common.text.MsgKey.VARIABLE_ENGINE_JEXL_EXCEPTION.localize("1 +", "bad"));
        for (MsgKey key : MsgKey.values()) {
            check(key, MsgKey.parseKey(key.getPropertyName()));
        }
        for (com.soltevo.common.text.MsgKey key : com.soltevo.common.text.MsgKey.values()) {
            check(key, com.soltevo.common.text.MsgKey.parseKey(key.getPropertyName()));
        }
        assertThrows(IllegalArgumentException.class, () -> MsgKey.parseKey("no.such.key"));
        assertThrows(IllegalArgumentException.class, () -> com.soltevo.common.text.MsgKey.parseKey("no.such.key"));
    }

    /**
     * Localizing each key fails the test if the bundle lacks its entry, because
     * ResourceBundle.getString throws for a missing key; MessageFormat ignores arguments beyond
     * the pattern's placeholders.
     */
    private static void check(final MessageKey key, final MessageKey parsed) {
        assertEquals(key, parsed);
        key.localize("a", "b");
    }
}
