/*
 * Supplies the subplugin's supportability text, shown on the supportability page.
 */
package com.soltevo.vscv.storagesystem;

public interface SubpluginDataHolder {

    public String getSupportabilityInformation();

}
