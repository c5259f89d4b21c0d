package com.soltevo.alignment.virtualDisk;

/**
 * Geometry of a virtual disk as the virtual disk library reports it; built by the native code.
 */
public class Geometry {

    private final int cylinders;
    private final int heads;
    private final int sectors;

    /**
     * Creates a geometry.
     *
     * @param cylinders the number of cylinders
     * @param heads the number of heads
     * @param sectors the number of sectors per track
     */
    public Geometry(final int cylinders, final int heads, final int sectors) {
        this.cylinders = cylinders;
        this.heads = heads;
        this.sectors = sectors;
    }

    /**
     * @return the number of cylinders
     */
    public int getCylinders() {
        return cylinders;
    }

    /**
     * @return the number of heads
     */
    public int getHeads() {
        return heads;
    }

    /**
     * @return the number of sectors per track
     */
    public int getSectors() {
        return sectors;
    }
}
