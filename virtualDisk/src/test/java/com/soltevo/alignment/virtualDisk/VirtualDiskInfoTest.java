/*
 * Tests VirtualDiskInfo against a small flat disk built fresh in a temporary folder before each
 * test: an eight-sector data file and a text descriptor that names it and gives a 2-cylinder,
 * 4-head, 1-sector geometry. Each test passes the descriptor's path to readSectors, getGeometry or
 * setToolsVersion and checks the result against the written bytes, the descriptor's geometry
 * entries or the rewritten descriptor text. The data array and descriptor path are shared state
 * set by makeDisk.
 */
package com.soltevo.alignment.virtualDisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualDiskInfoTest {

    private static final String VMX = "vm/vm.vmx";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final VirtualDiskInfo info = new VirtualDiskInfo("127.0.0.1", "user", "secret");
    /**
     * Eight 512-byte sectors, matching the size of 8 in the descriptor's extent line.
     */
    private final byte[] data = new byte[8 * 512];
    private Path descriptor;

    @Before
    public void makeDisk() throws Exception {
        for (int i = 0; i < data.length; i++) {
            // Adding i / 512 shifts the pattern per sector, so a read from the wrong sector gives
            // different bytes; index 1024, the start of sector 2, gives 7170, stored as byte 2.
            data[i] = (byte) (i * 7 + i / 512);
        }
        Files.write(folder.getRoot().toPath().resolve("disk-flat.vmdk"), data);
        descriptor = folder.getRoot().toPath().resolve("disk.vmdk");
        write("# Disk DescriptorFile\nversion=1\ncreateType=\"monolithicFlat\"\n\n"
                + "RW 8 FLAT \"disk-flat.vmdk\" 0\n\n#DDB\nddb.adapterType = \"lsilogic\"\n"
                + "ddb.geometry.cylinders = \"2\"\nddb.geometry.heads = \"4\"\nddb.geometry.sectors = \"1\"\n");
    }

    private void write(final String text) throws Exception {
        // US-ASCII is used both ways, so read() returns exactly the text that was written.
        Files.write(descriptor, text.getBytes(StandardCharsets.US_ASCII));
    }

    private String read() throws Exception {
        return new String(Files.readAllBytes(descriptor), StandardCharsets.US_ASCII);
    }

    @Test
    public void readSectorsReturnsTheirBytesWithEitherCredentials() throws Exception {
        // Sectors 2 to 4 start at byte 1024; masking with 0xff turns signed bytes into 0 to 255,
        // the form of readSectors' int values.
        int[] expected = new int[3 * 512];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = data[2 * 512 + i] & 0xff;
        }
        assertArrayEquals(expected, info.readSectors(VMX, descriptor.toString(), 2, 3));
        assertArrayEquals(expected, new VirtualDiskInfo("127.0.0.1").readSectors(VMX, descriptor.toString(), 2, 3));
    }

    @Test
    public void getGeometryReturnsTheDescriptorsGeometry() throws Exception {
        Geometry geometry = info.getGeometry(VMX, descriptor.toString());
        assertEquals(2, geometry.getCylinders());
        assertEquals(4, geometry.getHeads());
        assertEquals(1, geometry.getSectors());
    }

    @Test
    public void setToolsVersionAddsOrReplacesTheEntry() throws Exception {
        info.setToolsVersion(VMX, descriptor.toString(), 10240);
        assertTrue(read().endsWith("ddb.geometry.sectors = \"1\"\nddb.toolsVersion = \"10240\"\n"));
        // The second call must replace the value, not append a line: the text still ends right
        // after the sectors entry.
        info.setToolsVersion(VMX, descriptor.toString(), 10241);
        assertTrue(read().endsWith("ddb.geometry.sectors = \"1\"\nddb.toolsVersion = \"10241\"\n"));
    }

    @Test
    public void libraryErrorsAreThrownWithTheirText() throws Exception {
        try {
            info.readSectors(VMX, folder.getRoot() + "/missing.vmdk", 0, 1);
            fail();
        } catch (Exception e) {
            assertEquals("A file was not found", e.getMessage());
        }
        try {
            // Two sectors from sector 7 would need sector 8, but the disk has only sectors 0 to 7.
            info.readSectors(VMX, descriptor.toString(), 7, 2);
            fail();
        } catch (Exception e) {
            assertEquals("The requested sectors are past the end of the disk", e.getMessage());
        }
    }
}
