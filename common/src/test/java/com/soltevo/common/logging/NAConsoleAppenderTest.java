/*
 * Checks that NAConsoleAppender writes just the layout's line for an error event, with no stack
 * trace of the attached exception.
 */
package com.soltevo.common.logging;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

public class NAConsoleAppenderTest {

    @Test
    public void writesOnlyLayoutOutput() {
        NAConsoleAppender appender = new NAConsoleAppender();
        appender.setLayout(new PatternLayout("%p %m%n"));
        StringWriter out = new StringWriter();
        appender.setWriter(out);
        Logger logger = Logger.getLogger("console.test");
        // Without additivity the event skips the root logger's appenders, so only this appender
        // sees it.
        logger.setAdditivity(false);
        logger.addAppender(appender);
        logger.error("boom", new IllegalStateException("cause"));
        assertEquals("ERROR boom" + System.lineSeparator(), out.toString());
    }
}
