// Stands in for the storage-controller library's StatsCollector.
package com.soltevo.offtap3.internal.ontap.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts named events.
 */
public final class StatsCollector {

    private static final StatsCollector INSTANCE = new StatsCollector();

    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<String, AtomicLong>();

    private StatsCollector() {
    }

    /**
     * @return the collector
     */
    public static StatsCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Adds one to the named counter.
     *
     * @param name
     *            - the counter's name
     */
    public void addCounter(final String name) {
        counters.computeIfAbsent(name, n -> new AtomicLong()).incrementAndGet();
    }

}
