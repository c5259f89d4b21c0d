package com.soltevo.common.server;

/**
 * Unchecked failure of a server operation.
 */
public class ServerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance.
     *
     * @param cause underlying failure.
     */
    public ServerException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an instance.
     *
     * @param message localized message.
     */
    public ServerException(final String message) {
        super(message);
    }

    /**
     * Constructs an instance.
     *
     * @param message localized message.
     * @param cause underlying failure.
     */
    public ServerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
