// Stands in for the storage-controller library's AdminSvm; plain data.
package com.soltevo.offtap3.ontap;

import com.soltevo.offtap3.Connection;
import com.soltevo.offtap3.Controller;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An admin virtual server, parent of data virtual servers.
 */
public class AdminSvm extends Controller {

    private final Connection connection;

    private final Map<String, DataSvm> childControllers = new HashMap<String, DataSvm>();

    /**
     * @param name
     *            - the controller's name
     * @param id
     *            - the controller's id
     * @param lastLoad
     *            - when the controller was last loaded
     * @param connection
     *            - the connection to the controller
     */
    public AdminSvm(final String name, final String id, final Date lastLoad, final Connection connection) {
        super(name, id, lastLoad);
        this.connection = connection;
    }

    /**
     * @return the connection to the controller
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * @return the data virtual servers by name; changes to the map change the children
     */
    public Map<String, DataSvm> getChildControllers() {
        return childControllers;
    }

}
