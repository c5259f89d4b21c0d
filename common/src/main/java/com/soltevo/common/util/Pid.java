package com.soltevo.common.util;

import java.lang.management.ManagementFactory;

/**
 * The id of the running process.
 */
public class Pid {

    private final int value;

    /**
     * Constructs an instance holding this process's id.
     */
    public Pid() {
        // The runtime name reads "pid@host".
        String name = ManagementFactory.getRuntimeMXBean().getName();
        value = Integer.parseInt(name.substring(0, name.indexOf('@')));
    }

    /**
     * Returns the process id.
     *
     * @return process id.
     */
    public int getValue() {
        return value;
    }
}
