// Stands in for the storage-controller library's Controller; plain data.
package com.soltevo.offtap3;

import java.util.Date;

/**
 * A storage controller known to the inventory.
 */
public class Controller {

    private final String name;

    private final String id;

    private final Date lastLoad;

    /**
     * @param name
     *            - the controller's name
     * @param id
     *            - the controller's id
     * @param lastLoad
     *            - when the controller was last loaded
     */
    public Controller(final String name, final String id, final Date lastLoad) {
        this.name = name;
        this.id = id;
        this.lastLoad = lastLoad;
    }

    /**
     * @return the controller's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the controller's id
     */
    public String getId() {
        return id;
    }

    /**
     * @return when the controller was last loaded
     */
    public Date getLastLoad() {
        return lastLoad;
    }

}
