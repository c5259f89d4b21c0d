// Stands in for the storage-controller library's connection to a controller; plain data.
package com.soltevo.offtap3;

/**
 * The connection to a controller.
 */
public class Connection {

    private final String ipAddress;

    /**
     * @param ipAddress
     *            - the address the controller is reached at
     */
    public Connection(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the address the controller is reached at
     */
    public String getIpAddress() {
        return ipAddress;
    }

}
