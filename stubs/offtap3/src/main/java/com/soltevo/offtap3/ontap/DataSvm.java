// Stands in for the storage-controller library's DataSvm; plain data.
package com.soltevo.offtap3.ontap;

import com.soltevo.offtap3.Controller;

import java.util.Date;
import java.util.Map;

/**
 * A data virtual server holding volumes.
 */
public class DataSvm extends Controller {

    private final String state;

    private final Map<String, CModeVolume> volumes;

    private final AdminSvm parentController;

    /**
     * @param name
     *            - the controller's name
     * @param id
     *            - the controller's id
     * @param lastLoad
     *            - when the controller was last loaded
     * @param state
     *            - the server's state
     * @param volumes
     *            - its volumes by name
     * @param parentController
     *            - its admin virtual server, or null
     */
    public DataSvm(final String name, final String id, final Date lastLoad, final String state, final Map<String, CModeVolume> volumes, final AdminSvm parentController) {
        super(name, id, lastLoad);
        this.state = state;
        this.volumes = volumes;
        this.parentController = parentController;
    }

    /**
     * @return the server's state
     */
    public String getState() {
        return state;
    }

    /**
     * @return its volumes by name
     */
    public Map<String, CModeVolume> getVolumes() {
        return volumes;
    }

    /**
     * @return its admin virtual server, or null
     */
    public AdminSvm getParentController() {
        return parentController;
    }

}
