package com.soltevo.common.logging;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.map.LRUMap;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An appender for log4j that appends log messages to multiple rolling files dispersing the
 * log messages between files based on logging properties.  This appender also caps the number
 * of rolling file appenders that are cached.  By default, only 10 rolling file appenders will
 * be cached at one time.
 *
 * Dispersing log4j appender.<br>
 *
 *<pre>
 * &lt;layout class="org.apache.log4j.PatternLayout">
 *    &lt;param name="ConversionPattern" value="%d{ISO8601}-%m%n"/>
 * &lt;/layout>
 *</pre>
 *
 * All configuration must be done with the log4j.properties file (or other property
 * or xml DOMConfigurator) using a config like:
 * <ul>
 * <li>appender_name.selector:String context variable that when its value changes, the output
 *     should be logged to another file.  If this value is not defined in a log message's MDC
 *     (or undefined), the log message goes to a default log.</li>
 * <li>appender_name.defaultFile:log4j default file for messages when a selector
 *     value is missing from a log message.  This is the default file for all messages if the
 *     selector is missing.</li>
 * <li>appender_name.maxFileSize:log4j RollingFileAppender maxFileSize value.</li>
 * <li>appender_name.maxBackupIndex:log4j RollingFileAppender maxBackupIndex value.</li>
 * <li>appender_name.childAppenderCacheSize:Maximum size of the cache used to hold open log files.</li>
 * <li>appender_name.fileFormat:PatternLayout of log file naming syntax.  Values can include:
 *     <ul>
 *      <li>%X{logging-selector}:MDC value to place in file at this location.  The logging-selector is
 *          a key used to store the value of the selector. When a log event is received this
 *          value is looked up to determine which log file to send the event to.</li>
 *      <li>Standard Java Date format (i.e. yyyy-MM-dd)</li>
 *     </ul>
 * <li>layout: An standard appender layout.  Each file will contain the layout.</li>
 * </ul>
 */
public class DispersingRollingFileAppender extends AppenderSkeleton {

    /**
     * Maximum size of each log file before it rolls over.
     *
     * @see RollingFileAppender
     */
    private String maxFileSize;

    /**
     * Number of backup files kept for each log file.
     * @see RollingFileAppender
     */
    private int maxBackupIndex = 1; // Log4j default

    /**
     * Collection of child appenders.  Size is limited by setting childAppenderCacheSize.
     */
    private Map<String, RollingFileAppender> appenders;

    /**
     * The key<br>
     * for determining where a log message should go, which log file, is the value of
     * MDC.get(selector).
     */
    private String selector;

    /**
     * Where file operations are stored...to avoid reparsing the log file name pattern each time.
     */
    private PatternLayout fileFormat;

    /**
     * The size of the cache of log file appenders used to record log data.  Each
     * appender reserves a file descriptor used for that appenders files.
     */
    private int childAppenderCacheSize = 10;

    /**
     * Default logging file.
     */
    private String defaultFile;

    /**
     * Appender used by any log message that does not have the selector set properly.
     *
     * @see #selector
     */
    private RollingFileAppender defaultAppender;

    /**
     * Instantiate the DispersingRollingFileAppender.  This configures the cache and the default
     * appender.
     */
    @Override
    public void activateOptions() {
        // The cache size is read only here, so childAppenderCacheSize must be set before
        // activation. LRUMap drops the least recently used child once the size is reached, and
        // the dropped child's file is closed. The synchronized wrapper guards the map shared by
        // append and close.
        appenders = Collections.synchronizedMap(new LRUMap(childAppenderCacheSize) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeLRU(final LinkEntry entry) {
                if (entry.getValue() != null) {
                    ((RollingFileAppender) entry.getValue()).close();
                }
                return true;
            }
        });
        try {
            // Opens the default file in append mode with the configured layout. If this throws,
            // defaultAppender stays null and messages without a selector are dropped.
            defaultAppender = new RollingFileAppender(layout, defaultFile, true);
            defaultAppender.setMaxBackupIndex(maxBackupIndex);
            defaultAppender.setMaxFileSize(maxFileSize);
            defaultAppender.activateOptions();
        } catch (IOException e) {
            // A setup failure is reported on stderr only. Log4j is still configuring at this
            // point, so it can't log through itself.
            System.err.printf("Unable to configure RollingFileAppender for file %s."
                    + "  Error: %s%n", defaultFile, e.getLocalizedMessage());
        }
    }

    /**
     * Appends the message to the log file specified by the log message's MDC selector's key.
     *
     * @param loggingevent The message to log.
     */
    @Override
    protected void append(LoggingEvent loggingevent) {
        // A null result means there is no selector value, or the child appender could not be
        // created. Either way the event goes to the default file. If both appenders are missing,
        // the event is silently discarded.
        RollingFileAppender appender = selectAppender(loggingevent);
        // NO MDC selector...use the default appender.
        if ( appender != null ) {
            appender.doAppend(loggingevent);
        } else if ( defaultAppender != null ) {
            defaultAppender.doAppend(loggingevent);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void close() {
        // Closes each child appender still held in the cache, then the default appender.
        for ( RollingFileAppender appender : appenders.values() ) {
            if ( appender != null ) {
                appender.close();
            }
        }
        if ( defaultAppender != null ) {
            defaultAppender.close();
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public boolean requiresLayout() {
        // Child appenders are built from this appender's layout, so log4j must supply one.
        return true;
    }

    /**
     * Selects the appender that log message should get written to.  If the appender
     * for the current selected key does not exist, it is created.
     *
     * @param  loggingEvent A loggingEvent
     * @return The proper appender to use for the selector value inside the loggingEvent,
     *         null if the selector is not in the MDC.
     */
    private RollingFileAppender selectAppender(LoggingEvent loggingEvent) {
        // getProperty reads the MDC, so the selector value comes from the thread that logged the
        // event.
        String selectorValue = loggingEvent.getProperty(selector);
        RollingFileAppender appender;

        if (selectorValue == null) {
        	// No selector value means the caller falls back to the default appender.
        	appender = null;
        } else {	
           // The cache is keyed by selector value, not file name. Any date in fileFormat is
           // therefore fixed when the child is created and does not advance while the child stays
           // cached.
           appender = appenders.get(selectorValue);
           if ( appender == null ) {
               // Formatting against the event resolves %X{...} from its MDC and any date from the
               // event's timestamp.
               String file = fileFormat.format(loggingEvent);
               try {
                   // This constructor opens the file in append mode, so a re-created child
                   // continues the existing file.
                   appender = new RollingFileAppender(getLayout(), file);
                   appender.setMaxBackupIndex(maxBackupIndex);
                   appender.setMaxFileSize(maxFileSize);
                   appender.activateOptions();
               } catch (IOException e) {
                   System.err.printf("Unable to configure RollingFileAppender for file %s.  "
                           + "Error: %s%n", file, e.getLocalizedMessage());
               }
               // After a failed setup, null is stored. The next get finds null and retries
               // creation, so a failing file is retried on every event.
               appenders.put(selectorValue, appender);
           }
        }
        return appender;
    }

    /**
     * Convenience method to set selector via Log4j configuration.
     *
     * @param selector The key<br>
     * for determining where a log message should go, which log file, is the value of
     * MDC.get(selector).
     */
    public void setSelector(String selector) {
        this.selector = selector;
    }

    /**
     * Defines how the file name will look.  In general, it is
     * path/someFileName-%X{yourSelector}-%d{yyyy-MM-dd}.log.
     *
     * @param fileFormat The pattern to matches the filename with.
     */
    public void setFileFormat(String fileFormat) {
        this.fileFormat = new PatternLayout(fileFormat);
    }

    /**
     * Set the number of child appenders kept in the cache.
     *
     * @param newSize The number of cached appenders.
     */
    public void setChildAppenderCacheSize(int newSize) {
        childAppenderCacheSize = newSize;
    }

    /**
     * Sets the default log file.
     *
     * @param newDefaultFile The path to the default log file.
     */
    public void setDefaultFile(String newDefaultFile) {
        defaultFile = newDefaultFile;
    }
    
    /**
     * Sets the maximum size of each log file before it rolls over.
     * @param maxFileSize the maxFileSize
     */
    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * Sets the number of backup files kept for each log file.
     * @param maxBackupIndex the maxBackupIndex
     */
    public void setMaxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
    }


    /**
     * Test method that will load a configuration into the log4j system and send some messages
     * to ensure proper functioning.
     *
     * @param args Not used.
     */
    public static void main(String[] args) {
        Properties properties = new Properties();
        properties.setProperty("log4j.appender.disperse",
                "com.soltevo.common.logging.DispersingRollingFileAppender");
        properties.setProperty("log4j.appender.disperse.threshold", "DEBUG");
        properties.setProperty("log4j.appender.disperse.defaultFile", "log/default.log");
        properties.setProperty("log4j.appender.disperse.selector", "testSelector");
        properties.setProperty("log4j.appender.disperse.fileFormat", "log/test-%X{testSelector}.log");
        // A cache of 2 forces eviction in this run. The baz event evicts foo, so "foo 2"
        // re-creates an appender for log/test-foo.log.
        properties.setProperty("log4j.appender.disperse.childAppenderCacheSize", "2");
        properties.setProperty("log4j.appender.disperse.layout", "org.apache.log4j.PatternLayout");
        properties.setProperty("log4j.appender.disperse.layout.ConversionPattern",
                "%d{ISO8601} [%-5p]: %m%n");
        properties.setProperty("log4j.rootLogger", "DEBUG, disperse");
        org.apache.log4j.PropertyConfigurator.configure(properties);

        NALogger logger = NALogger.getLogger();

        org.apache.log4j.MDC.put("testSelector", "foo");
        logger.internal("Hello world foo 1");
        org.apache.log4j.MDC.put("testSelector", "bar");
        logger.internal("Hello world bar");
        org.apache.log4j.MDC.put("testSelector", "baz");
        logger.internal("Hello world baz");
        org.apache.log4j.MDC.put("testSelector", "foo");
        logger.internal("Hello world foo 2");
        // With the key removed, the next message has no selector value and goes to
        // log/default.log.
        org.apache.log4j.MDC.remove("testSelector");
        logger.internal("Hello world default");
    }
}
