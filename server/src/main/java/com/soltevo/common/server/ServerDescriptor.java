package com.soltevo.common.server;

import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Records descriptive title information about servers being run for ease of configuration,
 * management, and remote administration.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI")
public class ServerDescriptor {

    private static final NALogger LOGGER = NALogger.getLogger(ServerDescriptor.class);

    /**
     * ServerFacade places this path under the common.dir system property when that property is
     * set.
     */
    public static final File DEFAULT_PID_DIR = new File("/var/run");

    /**
     * Appended to the prefix, so prefix "jetty" matches "jetty1234.pid" but not "jetty.pid" or
     * "jettyabc.pid".
     */
    private static final String PID_FILE_REGEX = "[0-9]+\\.pid";

    // pid file properties
    private static final String PORT_PROPERTY = "port";
    private static final String PID_PROPERTY = "pid";
    private static final String INSTALL_DIR = "install.dir";

    private int pid;
    private int port;
    private String dir;

    private String prefix;
    private String installDirectory;
    private String pidDirectory;

    /**
     *
     * Constructs an instance.
     *
     * @param prefix {@link String} prefix used in the name of the pid file.
     * @param pid <code>int</code> process id associated with the server.
     * @param port <code>int</code> port on which a server using this descriptor is listening.
     *
     */
    public ServerDescriptor(final String prefix, final int pid, final int port) {
        this.pid = pid;
        this.port = port;

        setPrefix(prefix);
        // setPidDirectory() also creates the directory, so constructing a descriptor can create
        // /var/run.
        setPidDirectory(DEFAULT_PID_DIR.getPath());
    }

    /**
     * Retrieves the process id and port number from the descriptor file.
     * 
     * @param descriptorFile {@link File} containing port and process id properties for a server.
     * @throws FileNotFoundException if descriptor file does not exist or is unreadable
     */
    protected ServerDescriptor(final File descriptorFile) throws FileNotFoundException {
        // Prefix, pid directory and install directory are left unset; getAllDescriptors() fills
        // them in from the searching descriptor.
        Properties properties = new Properties();
        // Opened outside the try, so a missing file propagates FileNotFoundException directly,
        // which discovery treats as "skip".
        FileInputStream descriptorFileInputStream = new FileInputStream(descriptorFile);
        try {
            properties.load(descriptorFileInputStream);
            // A missing pid or port entry makes parseInt throw NumberFormatException, which
            // neither catch below handles; discovery skips such a file.
            this.pid = Integer.parseInt(properties.getProperty(PID_PROPERTY));
            this.port = Integer.parseInt(properties.getProperty(PORT_PROPERTY));
            // Absent when the writer had no install directory, so getDir() can return null.
            this.dir = properties.getProperty(INSTALL_DIR);
        } catch (FileNotFoundException fnfe) {
            // Don't log under error when file not found, this method is used to discover pid files and failures are expected
            throw fnfe;
        } catch (IOException e) {
            throw new ServerException(
                      MessageBundle.localizeMessage(
                              MsgKey.SERVER_BASE_CANNOT_READ_DESCRIPTOR_FILE,
                              new Object[] {descriptorFile, e.getLocalizedMessage()}),
                      e);
        } finally {
            try {
                descriptorFileInputStream.close();
            } catch (IOException e) {
                // Ignore failures on close.
            }
        }
    }

    /**
     * Writes the process id and port number to a descriptor file.
     */
    public void toFile() {
        // Named from prefix and pid, e.g. prefix "jetty" and pid 4321 give /var/run/jetty4321.pid.
        File descriptorFile = getFile(pid);
        FileOutputStream descriptorFileOutputStream = null;
        try {
            Properties properties = new Properties();
            properties.setProperty(PID_PROPERTY, Integer.toString(pid));
            properties.setProperty(PORT_PROPERTY, Integer.toString(port));
            // install.dir is written only when the install directory is non-empty, and it is
            // written in canonical form.
            if (null != getInstallDirectory() && 0 < getInstallDirectory().length()) {
                File installDir = new File(getInstallDirectory());
                properties.setProperty(INSTALL_DIR, installDir.getCanonicalPath());
            }
            // user.dir and java.home are recorded for inspection only; the reading constructor
            // never loads them.
            properties.setProperty("user.dir", System.getProperty("user.dir"));
            properties.setProperty("java.home", System.getProperty("java.home"));
            // Any existing file for the same pid is overwritten.
            descriptorFileOutputStream = new FileOutputStream(descriptorFile);
            properties.store(descriptorFileOutputStream, "Server Descriptor File");
        } catch (IOException e) {
            throw new ServerException(
                      MessageBundle.localizeMessage(
                              MsgKey.SERVER_BASE_CANNOT_WRITE_DESCRIPTOR_FILE,
                              new Object[] {descriptorFile, e.getLocalizedMessage()}),
                      e);
        } finally {
            if (descriptorFileOutputStream != null) {
                try {
                    descriptorFileOutputStream.close();
                } catch (IOException e) {
                    // Ignore failures on close.
                }
            }
        }
    }

    /**
     * Remove the file that contains the details of a server's descriptor.
     *
     * @return <code>boolean</code> indicating success (true) or failure (false) of disposing the server descriptor.
     */
    public boolean deleteFile() {
        // Returns false, without throwing, when the file is absent or cannot be removed.
        return getFile(pid).delete();
    }

    /**
     * Returns the process id specified in the descriptor file.
     * @return process id
     */
    public int getPid() {
        return pid;
    }

    /**
     *
     * Retrieves the port on which this server was last associated.
     *
     * @return <code>int</code> port on which server is listening.
     *
     */
    public int getPort() {
        return port;
    }

    /**
     * 
     * Retrieves the directory in which the server was last started.
     * 
     * @return {@link String} directory in which the server was found to be originally running (can be null if the descriptor file does not record it).
     * 
     */
    public String getDir() {
        return dir;
    }

      /**
     *
     * Retrieves the prefix used in the name of the pid file.
     *
     * @return {@link String} the prefix used in the name of the pid file.
     *
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     *
     * Sets the prefix used in the name of the pid file.
     *
     * @param prefix {@link String} prefix used in the name of the pid file.
     *
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
    * Returns the directory to which the install occurred.
    * @return install directory string
    */
    public String getInstallDirectory() {
        return installDirectory;
    }

    /**
    * Sets the install directory.
    * @param installDirectory directory with the install occurred
    */
    public void setInstallDirectory(final String installDirectory) {
        this.installDirectory = installDirectory;
    }

    public String getPidDirectory() {
        return pidDirectory;
    }

    public void setPidDirectory(final String pidDirectory) {
        this.pidDirectory = pidDirectory;
        // Creates the directory if missing; mkdirs() failure is not checked, so a later write or
        // listing fails instead.
        setupDirectoryForPidFile(new File(this.pidDirectory));
    }

    public String getFileName() {
        return getFileName(pid);
    }

    public String getFileName(final int pid) {
        return getPrefix() + pid + ".pid";
    }

    public File getFile(final int pid) {
        return new File(getPidDirectory(), getFileName(pid));
    }

    /**
     * Returns null when the pid directory cannot be listed.
     */
    private File[] getAllFiles() {
        File varDir = new File(getPidDirectory());
        return varDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The whole file name must match the regex, not just a part of it.
                return name.matches(getRegex());
            }
        });
    }

    /**
     * Returns the descriptors found in the pid directory.
     *
     * @return {@link List<ServerDescriptor>} of descriptors.
     *
     * @see #getFile(int)
     *
     */
    public List<ServerDescriptor> getAllDescriptors() {
        File[] allFiles = getAllFiles();
        List<ServerDescriptor> result = new ArrayList<>();
        if (null == allFiles) {
            return result;
        }
        for (File file : allFiles) {
            try {
                ServerDescriptor descriptor = new ServerDescriptor(file);
                // The reading constructor leaves these unset, so each descriptor inherits them and
                // can locate and delete its own file.
                descriptor.setInstallDirectory(getInstallDirectory());
                descriptor.setPidDirectory(getPidDirectory());
                descriptor.setPrefix(getPrefix());
                result.add(descriptor);
            } catch (FileNotFoundException fnfe) {
                // Ignore issues trying to read files because these serve as discovery
            } catch (NumberFormatException nfe) {
                // A file without its pid or port, e.g. one still being written, is skipped too.
            }
        }
        return result;
    }

    protected String getRegex() {
        return getPrefix() + PID_FILE_REGEX;
    }

    /**
     *
     * Sets up the var directory used to store various PID files.
     *
     * @param pidDirectory {@link File} to set up.
     *
     * @return the {@link File} that points to the directory containing the PID.
     *
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV")
    private File setupDirectoryForPidFile(final File pidDirectory) {
        if(!pidDirectory.exists()) {
            pidDirectory.mkdirs();
        }
        return pidDirectory;
    }

    @Override
    public String toString() {
        // The prefix is not included.
        return " pid " + pid + " port " + port + " dir " + dir;
    }
}
