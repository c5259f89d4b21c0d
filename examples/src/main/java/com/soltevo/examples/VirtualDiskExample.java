package com.soltevo.examples;

import com.soltevo.alignment.virtualDisk.Geometry;
import com.soltevo.alignment.virtualDisk.VirtualDiskInfo;

import java.util.Arrays;

/**
 * Prints a virtual disk's geometry and first sector, then sets its tools version.
 */
public final class VirtualDiskExample {

    private VirtualDiskExample() {
    }

    /**
     * Reads and updates the disk.
     *
     * @param args host, user, password, vmxSpec, disk path and the tools version to set
     * @throws Exception when the disk library fails
     */
    public static void main(final String[] args) throws Exception {
        VirtualDiskInfo disk = new VirtualDiskInfo(args[0], args[1], args[2]);
        Geometry geometry = disk.getGeometry(args[3], args[4]);
        System.out.println("cylinders " + geometry.getCylinders() + ", heads " + geometry.getHeads()
                + ", sectors " + geometry.getSectors());
        System.out.println(Arrays.toString(disk.readSectors(args[3], args[4], 0, 1)));
        disk.setToolsVersion(args[3], args[4], Integer.parseInt(args[5]));
        System.out.println("toolsVersion set to " + args[5]);
    }
}
