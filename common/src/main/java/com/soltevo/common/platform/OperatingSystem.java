package com.soltevo.common.platform;

import java.io.IOException;
import java.util.Scanner;

/**
 * Operations on processes of the running operating system.
 */
public class OperatingSystem {

    /**
     * Creates the instance for the running operating system.
     *
     * @return operating system instance.
     */
    public static OperatingSystem createInstance() {
        return new OperatingSystem();
    }

    /**
     * Sends a signal to a process through the <code>kill</code> command.
     *
     * @param pid id of the process.
     * @param signal signal number, e.g. 9 to kill or 1 to hang up.
     * @throws IOException when the command cannot run or fails.
     * @throws InterruptedException when interrupted waiting for the command.
     */
    public void kill(final int pid, final int signal) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("kill", "-" + signal, Integer.toString(pid))
                .redirectErrorStream(true).start();
        String output;
        try (Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A")) {
            output = scanner.hasNext() ? scanner.next().trim() : "";
        }
        if (0 != process.waitFor()) {
            throw new IOException(MsgKey.PLATFORM_KILL_FAILED.localize(signal, pid, output));
        }
    }
}
