// Stands in for the storage-controller library's CModeVolume; plain data.
package com.soltevo.offtap3.ontap;

/**
 * A volume of a data virtual server.
 */
public class CModeVolume {

    private final String state;

    /**
     * @param state
     *            - the volume's state, such as "online"
     */
    public CModeVolume(final String state) {
        this.state = state;
    }

    /**
     * @return the volume's state, such as "online"
     */
    public String getState() {
        return state;
    }

}
