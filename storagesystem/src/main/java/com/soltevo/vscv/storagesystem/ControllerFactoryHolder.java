/*
 * Gives other components access to the shared controller factory.
 */
package com.soltevo.vscv.storagesystem;

import com.soltevo.offtap3.factories.ControllerFactory;

public interface ControllerFactoryHolder {

    public ControllerFactory getControllerFactory();

}
