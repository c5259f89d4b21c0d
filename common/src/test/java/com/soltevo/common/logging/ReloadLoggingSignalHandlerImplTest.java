/*
 * Checks that handling HUP makes the handler read log4j.properties from the classpath again.
 */
package com.soltevo.common.logging;

import static org.junit.Assert.assertEquals;

import com.soltevo.common.signal.SignalHandlerImpl.ProgramType;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import sun.misc.Signal;

public class ReloadLoggingSignalHandlerImplTest {

    @Test
    public void handleRereadsLog4jProperties() throws Exception {
        // Writes into the directory the test classes load from, so the file is found as a
        // classpath resource; this needs classes in a directory, not a jar.
        File file = new File(new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()),
                "log4j.properties");
        ReloadLoggingSignalHandlerImpl handler = new ReloadLoggingSignalHandlerImpl("HUP", false, ProgramType.SERVER);
        try {
            // Two levels in turn show that each signal rereads the file.
            for (Level level : new Level[] {Level.WARN, Level.ERROR}) {
                Files.write(file.toPath(), ("log4j.logger.reload.test=" + level + "\n").getBytes("UTF-8"));
                handler.handle(new Signal("HUP"));
                assertEquals(level, Logger.getLogger("reload.test").getLevel());
            }
        } finally {
            file.delete();
        }
    }
}
