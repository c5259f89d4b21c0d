package com.soltevo.common.signal;

import com.soltevo.common.logging.NALogger;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Handles a named operating system signal: logs it and, when fatal, ends the process.
 */
public class SignalHandlerImpl implements SignalHandler {

    private static final NALogger LOGGER = NALogger.getLogger(SignalHandlerImpl.class);

    /**
     * The kind of program handling the signal.
     */
    public enum ProgramType {
        /** A long-running server process. */
        SERVER
    }

    private final String signalName;

    private final boolean fatal;

    private final ProgramType programType;

    /**
     * @param signalName The signal name without the SIG prefix, e.g. "HUP".
     * @param fatal Whether the signal ends the process.
     * @param programType The kind of program handling the signal.
     */
    public SignalHandlerImpl(final String signalName, final boolean fatal, final ProgramType programType) {
        this.signalName = signalName;
        this.fatal = fatal;
        this.programType = programType;
    }

    /**
     * Installs this handler for its signal in place of the current one.
     */
    public void replace() {
        Signal.handle(new Signal(signalName), this);
    }

    /**
     * Logs the signal and, when this handler is fatal, ends the process.
     *
     * @param signal The signal received.
     */
    @Override
    public void handle(final Signal signal) {
        LOGGER.internal("%s received signal SIG%s (fatal: %b).", programType, signal.getName(), fatal);
        if (fatal) {
            System.exit(128 + signal.getNumber());
        }
    }
}
