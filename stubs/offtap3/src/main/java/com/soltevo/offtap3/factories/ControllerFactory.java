// Stands in for the storage-controller library's ControllerFactory; holds the controllers it is given.
package com.soltevo.offtap3.factories;

import com.soltevo.offtap3.Controller;

import java.util.Collection;

/**
 * The inventory of controllers.
 */
public class ControllerFactory {

    private final Collection<Controller> controllers;

    /**
     * @param controllers
     *            - the controllers of the inventory
     */
    public ControllerFactory(final Collection<Controller> controllers) {
        this.controllers = controllers;
    }

    /**
     * @return the controllers of the inventory
     */
    public Collection<Controller> getControllers() {
        return controllers;
    }

}
