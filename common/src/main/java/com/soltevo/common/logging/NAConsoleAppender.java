package com.soltevo.common.logging;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Console appender that writes only the layout's formatted event.
 *
 */
public class NAConsoleAppender extends ConsoleAppender {

    /**
     * Write to logging mechanism.
     *
     * @param event A log event.
     */
    @Override
    public void subAppend(LoggingEvent event) {
        // This writes only the layout output. The base WriterAppender would also print throwable
        // stack traces when the layout ignores them, and this override does not.
        this.qw.write(this.layout.format(event));
        // Flushing per event keeps console output in order with other writers, at the cost of a
        // write call per message.
        if (this.immediateFlush) {
            this.qw.flush();
        }
    }

}
