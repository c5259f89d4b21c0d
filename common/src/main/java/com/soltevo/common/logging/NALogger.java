package com.soltevo.common.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4j logger writing localized messages given by {@link MessageKey}.
 */
public final class NALogger {

    private static final String FQCN = NALogger.class.getName();

    private final Logger logger;

    private NALogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * @param clazz The class whose logger is wanted.
     * @return The logger named by the class.
     */
    public static NALogger getLogger(final Class<?> clazz) {
        return new NALogger(Logger.getLogger(clazz));
    }

    /**
     * @return The logger named by the calling class.
     */
    public static NALogger getLogger() {
        return new NALogger(Logger.getLogger(new Throwable().getStackTrace()[1].getClassName()));
    }

    /**
     * Logs a localized message at debug level.
     *
     * @param key The message key.
     * @param args The message arguments.
     */
    public void debug(final MessageKey key, final Object... args) {
        if (logger.isDebugEnabled()) {
            logger.log(FQCN, Level.DEBUG, key.localize(args), null);
        }
    }

    /**
     * Logs a localized message at info level.
     *
     * @param key The message key.
     * @param args The message arguments.
     */
    public void info(final MessageKey key, final Object... args) {
        if (logger.isInfoEnabled()) {
            logger.log(FQCN, Level.INFO, key.localize(args), null);
        }
    }

    /**
     * Logs a localized message at warn level.
     *
     * @param key The message key.
     * @param args The message arguments.
     */
    public void warn(final MessageKey key, final Object... args) {
        if (logger.isEnabledFor(Level.WARN)) {
            logger.log(FQCN, Level.WARN, key.localize(args), null);
        }
    }

    /**
     * Logs a localized message at error level.
     *
     * @param key The message key.
     * @param args The message arguments.
     * @return The localized message.
     */
    public String error(final MessageKey key, final Object... args) {
        return error(key, (Throwable) null, args);
    }

    /**
     * Logs a localized message with its cause at error level.
     *
     * @param key The message key.
     * @param t The cause.
     * @param args The message arguments.
     * @return The localized message.
     */
    public String error(final MessageKey key, final Throwable t, final Object... args) {
        String message = key.localize(args);
        logger.log(FQCN, Level.ERROR, message, t);
        return message;
    }

    /**
     * Logs unlocalized text, formatted with {@link String#format}, at debug level.
     *
     * @param format The format string.
     * @param args The format arguments.
     */
    public void internal(final String format, final Object... args) {
        if (logger.isDebugEnabled()) {
            logger.log(FQCN, Level.DEBUG, String.format(format, args), null);
        }
    }
}
