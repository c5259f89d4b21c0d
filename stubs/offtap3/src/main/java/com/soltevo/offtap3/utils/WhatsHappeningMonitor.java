// Stands in for the storage-controller library's WhatsHappeningMonitor.
package com.soltevo.offtap3.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the calls in progress, one monitor per name.
 */
public final class WhatsHappeningMonitor {

    private static final Map<String, WhatsHappeningMonitor> MONITORS = new ConcurrentHashMap<String, WhatsHappeningMonitor>();

    private final Map<Thread, String> callsInProgress = new ConcurrentHashMap<Thread, String>();

    private WhatsHappeningMonitor() {
    }

    /**
     * @param name
     *            - the monitor's name
     * @return the monitor of that name, created on first use
     */
    public static WhatsHappeningMonitor getMonitor(final String name) {
        return MONITORS.computeIfAbsent(name, n -> new WhatsHappeningMonitor());
    }

    /**
     * Records a call in progress on the current thread.
     *
     * @param host
     *            - the calling host
     * @param url
     *            - the called URL
     */
    public void registerStartCall(final String host, final String url) {
        callsInProgress.put(Thread.currentThread(), host + " " + url);
    }

    /**
     * Ends the current thread's call.
     */
    public void registerEndCall() {
        callsInProgress.remove(Thread.currentThread());
    }

}
