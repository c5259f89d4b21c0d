// Stands in for the storage-controller library's MetroCluster manager.
package com.soltevo.offtap3.internal.ontap;

import java.util.Map;
import java.util.TreeMap;

/**
 * Knows the MetroCluster partnerships between clusters.
 */
public final class MCCManager {

    private static final MCCManager INSTANCE = new MCCManager();

    private final Map<String, String> partners = new TreeMap<String, String>();

    private MCCManager() {
    }

    /**
     * @return the manager
     */
    public static MCCManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return an HTML section listing the known partnerships
     */
    public synchronized String getSupportabilityInformation() {
        final StringBuilder retVal = new StringBuilder("<H3>MetroCluster Information</H3><TABLE border=1><TR><TH>Cluster</TH><TH>Partner</TH></TR>");
        for (final Map.Entry<String, String> entry : partners.entrySet()) {
            retVal.append("<TR><TD>" + entry.getKey() + "</TD><TD>" + entry.getValue() + "</TD></TR>");
        }
        return retVal.append("</TABLE>").toString();
    }

}
