/*
 * Configures a DispersingRollingFileAppender through log4j properties, logs under different MDC
 * values, then checks which files stay open and what each file holds.
 */
package com.soltevo.common.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DispersingRollingFileAppenderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void dispersesBySelectorWithCacheOfOne() throws Exception {
        String a = "log4j.appender.d", name = getClass().getName();
        Properties p = new Properties();
        p.setProperty(a, DispersingRollingFileAppender.class.getName());
        p.setProperty(a + ".defaultFile", dir.getRoot() + "/default.log");
        p.setProperty(a + ".selector", "user");
        // The file name takes the MDC value of user, so ann and bob each get a file; the test
        // expects events without it in defaultFile.
        p.setProperty(a + ".fileFormat", dir.getRoot() + "/u-%X{user}.log");
        p.setProperty(a + ".childAppenderCacheSize", "1");
        p.setProperty(a + ".layout", "org.apache.log4j.PatternLayout");
        p.setProperty(a + ".layout.ConversionPattern", "%m%n");
        p.setProperty("log4j.logger." + name, "DEBUG, d");
        p.setProperty("log4j.additivity." + name, "false");
        PropertyConfigurator.configure(p);

        // With no argument the logger is named after the calling class, this test, so it matches
        // the logger configured above at DEBUG, the level internal writes at.
        NALogger logger = NALogger.getLogger();
        // With a cache of one, bob evicts ann and the second ann reopens her file; the expected
        // u-ann.log content shows the reopened file is appended to.
        for (String user : new String[] {"ann", "bob", "ann"}) {
            MDC.put("user", user);
            logger.internal("hi %s", user);
        }
        MDC.remove("user");
        logger.internal("nobody");
        // Only the default file and the cached child stay open; the evicted children are closed.
        int open = 0;
        // Counts the open descriptors, listed through Linux /proc, that point into the temporary
        // folder.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().startsWith(dir.getRoot().getCanonicalPath())) {
                open++;
            }
        }
        Logger.getLogger(name).removeAllAppenders();
        assertEquals(2, open);

        assertEquals("hi ann\nhi ann\n", read("u-ann.log"));
        assertEquals("hi bob\n", read("u-bob.log"));
        assertEquals("nobody\n", read("default.log"));
    }

    private String read(final String file) throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), file).toPath()), "UTF-8");
    }
}
