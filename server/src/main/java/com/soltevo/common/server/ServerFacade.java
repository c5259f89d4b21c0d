package com.soltevo.common.server;

import com.soltevo.common.cli.CliCommand;
import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.CliParser;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;

/**
 * Facade to expose start and stop commands on embedded Jetty server instances.
 * 
 */
public class ServerFacade {

    private static final NALogger LOGGER = NALogger.getLogger(ServerFacade.class);

    public static final String COMMAND_NAME_START = "start";
    public static final String COMMAND_NAME_STOP = "stop";
    public static final String COMMAND_NAME_STATUS = "status";
    public static final String DEFAULT_CONFIGURATION_FILE = "classpath:conf/jetty.xml";
    public static final String DEFAULT_COMMAND_NAME = "server";

    /** Path to spring configuration file for embedded Jetty server. */
    private String configurationFile;

    /** Name of bean to load for Jetty server. */
    private String beanName;

    /** Short name of server. */
    private String serverName;

    /** Name of command for starting/stopping server. */
    private String commandName;

    /** Locally-provided port for server; -1 until setPort() gives one. */
    private int port = -1;

    /** Jetty server instance. */
    private AbstractJettyServer jettyServer;

    /**
     * Constructs an instance.
     */
    public ServerFacade() {
        // Defaults to classpath:conf/jetty.xml.
        this(DEFAULT_CONFIGURATION_FILE);
    }

    /**
     * Constructs an instance.
     * 
     * @param configurationFile
     *            = {@link String} path to file with Jetty server configuration.
     */
    public ServerFacade(final String configurationFile) {
        // The JettyServer loads the file; the copy kept here only serves getConfigurationFile().
        this(new JettyServer(configurationFile));
        setConfigurationFile(configurationFile);
    }

    public ServerFacade(final AbstractJettyServer jettyServer) {
        this.jettyServer = jettyServer;
        setBeanName(AbstractJettyServer.DEFAULT_BEAN_NAME);
        setServerName(AbstractJettyServer.DEFAULT_SERVER_NAME);
        setCommandName(DEFAULT_COMMAND_NAME);
        // Names are pushed to the server only here; later calls to this facade's setters do not
        // reach it.
        this.jettyServer.setBeanName(getBeanName());
        this.jettyServer.setServerName(getServerName());
    }

    /**
     * Starts the server.
     */
    @CliCommand(command=COMMAND_NAME_START)
    public void start() {
        // The field is -1, the configured port, until setPort() gives a port.
        if (-1 != getPort()) {
            jettyServer.setPort(getPort());
        }
        // Must run first: start() creates the descriptor that is adjusted and written below.
        jettyServer.start();
        String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
            // The pid directory becomes common.dir plus "/var/run", e.g. "/opt/x" gives
            // "/opt/x/var/run".
            jettyServer.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for storing pid files.", jettyServer.getDescriptor().getPidDirectory());
        }
        // Written after the directory is chosen, so the pid file lands under common.dir when that
        // property is set.
        jettyServer.getDescriptor().toFile();
        System.out.println(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STARTED, jettyServer.getPort()));
    }

    /**
     * Stops the server.
     */
    @CliCommand(command=COMMAND_NAME_STOP)
    public void stop() {
        if (-1 != getPort()) {
            jettyServer.setPort(getPort());
        }
        String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
            // Placeholder pid and port 0 only supply the prefix and directory that stop() uses to
            // search pid files.
            jettyServer.setDescriptor(new ServerDescriptor(getServerName(), 0, 0));
            jettyServer.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for retrieving pid files.", jettyServer.getDescriptor().getPidDirectory());
        }
        jettyServer.stop();    
        // Uses the descriptor's own pid, so with the placeholder it targets "<prefix>0.pid".
        jettyServer.getDescriptor().deleteFile();    
        System.out.println(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STOPPED, jettyServer.getPort()));
    }

    /**
     * Displays the status of the server.
     */
    @CliCommand(command=COMMAND_NAME_STATUS)
    public void status() {
        if (-1 != getPort()) {
            jettyServer.setPort(getPort());
        }
        String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
            ServerDescriptor dummyDescriptor = new ServerDescriptor(getServerName(), 0, 0);
            dummyDescriptor.setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for retrieving pid files.", dummyDescriptor.getPidDirectory());
            // getActiveServerDescriptor() returns null when no pid file records the requested
            // port, which fails the command as stop does.
            ServerDescriptor activeDescriptor = getActiveServerDescriptor(dummyDescriptor, jettyServer);
            if (null == activeDescriptor) {
                throw new ServerException(LOGGER.error(MsgKey.SERVER_JETTY_INVALID_PID));
            }
            jettyServer.setDescriptor(activeDescriptor);
            jettyServer.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
        }
        // Without common.dir, this reports the descriptor the server already holds.
        System.out.println(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STATUS, jettyServer.getDescriptor().getPid()));
    }

    /**
     * Prints usage information.
     */
    @CliCommand(command="help")
    public void help() {
        CliParser cliParser = new CliParser(this.getClass());
        String usage = cliParser.getUsage(getCommandName());
        System.out.println(usage);
    }

    /**
     * Returns the Spring configuration file for the embedded Jetty server to load.
     * 
     * @return file location of server configuration file.
     */
    public String getConfigurationFile() {
        return configurationFile;
    }

    /**
     * Sets the Spring configuration file for the embedded Jetty server to load.
     * 
     * @param configurationFile
     *            = file location of server configuration file.
     */
    public void setConfigurationFile(final String configurationFile) {
        this.configurationFile = configurationFile;
    }

    /**
     * Returns the name of the bean to load from the configuration file as the Jetty server.
     * 
     * @return bean name for Jetty server.
     */
    public String getBeanName() {
        return beanName;
    }

    /**
     * Sets the name of the bean to load from the configuration file as the Jetty server.
     * 
     * @param beanName
     *            = bean name for Jetty server.
     */
    public void setBeanName(final String beanName) {
        this.beanName = beanName;
    }

    /**
     * Returns the short server name.
     * 
     * @return the common name of server used to record process details in files.
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets the short server name.
     * 
     * @param serverName
     *            = common name of server used to record process details in files.
     */
    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }
    
    /**
     * Returns the name of the command used to start/stop a server.
     * @return name of command to start/stop a server.
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * Sets the name of the command used to start/stop a server.
     * @param commandName name of command
     */
    public void setCommandName(final String commandName) {
        this.commandName = commandName;
    }

    /**
     * Returns the port forced by the local CLI command.
     * 
     * @return local port; -1 to use default configuration value.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port to use for the server.
     * 
     * @param port
     *            = the port on which to listen.
     */
    @CliParameter(option="port")
    public void setPort(final Integer port) {
        // null maps to -1, which start, stop and status treat as "use the configured port".
        if (null == port) {
            this.port = -1;
        } else {
            this.port = port;
        }
    }

    private ServerDescriptor getActiveServerDescriptor(final ServerDescriptor dummyDescriptor, final AbstractJettyServer server) {
        // Resolves the configured port, which is why the server's port can be compared below; this
        // also builds the server and adds a connector.
        server.loadConfiguration();
        for (ServerDescriptor descriptor : dummyDescriptor.getAllDescriptors()) {
            LOGGER.internal("Found PID file " + descriptor.getFileName());
            LOGGER.internal("PID file content" + descriptor.toString());
            LOGGER.internal("Requested Port " + server.getPort());
            // The first pid file recording the requested port wins.
            if (descriptor.getPort() == server.getPort()) {
                LOGGER.internal("Server is running on port " + descriptor.getPort() + " with pid " + descriptor.getPid());
                return descriptor;
            }
        }
        return null;
    }

}
