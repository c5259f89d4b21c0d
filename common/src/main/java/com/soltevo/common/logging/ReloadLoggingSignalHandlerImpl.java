package com.soltevo.common.logging;

import com.soltevo.common.MsgKey;
import com.soltevo.common.signal.SignalHandlerImpl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.log4j.PropertyConfigurator;

import sun.misc.Signal;

/**
 * Defines a signal handler that will reload the
 * logging configuration contained within the log4j.properties
 * file found on the classpath so as to allow modification at runtime without
 * JVM shutdown.
 */
public class ReloadLoggingSignalHandlerImpl extends SignalHandlerImpl {
    private static final NALogger LOGGER = NALogger.getLogger(ReloadLoggingSignalHandlerImpl.class);

    private static final String LOG4J_FILE_NAME = "log4j.properties";

    /**
     * Creates a new Signal Handler that specifically reloads log4j logging
     * properties.  This signal handler assumes the JVM was started with log4j.properties
     * on the classpath and will re-establish that.
     *
     * @param signalName The name of the signal.
     * @param isFatal Whether the signal is fatal.
     * @param programType Daemon or command-line program type.
     */
    public ReloadLoggingSignalHandlerImpl(String signalName, boolean isFatal,
            SignalHandlerImpl.ProgramType programType) {
        // The parent class handles signal registration and how the signal is treated, using the
        // fatal flag and program type.
        super(signalName, isFatal, programType);
    }

    /**
     * Load the log4j properties on the classpath again.
     *
     * @param s Unused.
     */
    @Override
    public void handle(Signal s) {
        boolean found = false;
        Enumeration<URL> resources = null;
        try {
            // Every log4j.properties on the classpath is listed, in class loader order.
            resources = getClass().getClassLoader().getResources(LOG4J_FILE_NAME);
        } catch (IOException e) {
            // On IOException, resources stays null and the warning below is logged.
            e.printStackTrace();
        }
        // The resource lookup failed.
        if (null == resources) {
            LOGGER.warn(MsgKey.SIGNAL_RELOADING_LOG4J_NO_RESOURCES, LOG4J_FILE_NAME);
            return;
        }

        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            LOGGER.debug(MsgKey.SIGNAL_RELOADING_LOG4J_LOCATED_RESOURCES, LOG4J_FILE_NAME, resource.toString());
            try {
                URI uri = resource.toURI();
                // Only file: URLs are used, so copies inside jars are skipped. The found flag
                // makes the first file: match win. Later matches are only logged at debug level.
                if (uri.getScheme().equals("file") && !found) {
                    // Re-reading the properties reconfigures log4j in the running JVM, so level
                    // and appender changes take effect without a restart.
                    PropertyConfigurator.configure(resource);
                    LOGGER.info(MsgKey.SIGNAL_RELOADING_LOG4J_RELOADING_FROM_RESOURCES, resource.toString());
                    found = true;
                }
            } catch (URISyntaxException e) {
                // A URL that can't become a URI is skipped, and the loop moves on to the next one.
                e.printStackTrace();
            }
        }
        // We have failed to reload.
        // YIKES cannot find a logging property file.
        if (!found) {
            LOGGER.warn(MsgKey.SIGNAL_RELOADING_LOG4J_NO_USABLE_RESOURCE, LOG4J_FILE_NAME);
        }
    }
}
