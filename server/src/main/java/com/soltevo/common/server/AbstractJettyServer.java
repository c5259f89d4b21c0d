package com.soltevo.common.server;

import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.logging.ReloadLoggingSignalHandlerImpl;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.signal.SignalHandlerImpl;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.Pid;

import java.io.File;
import java.util.List;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslSocketConnector;

/**
 * Server implementation based on an embedded instance of Jetty server.
 */
public abstract class AbstractJettyServer implements Server {

    /**
     * Only the lifecycle log lines and their failure messages go through this logger.
     */
    private static final NALogger LOGGER = NALogger.getLogger(AbstractJettyServer.class);

    /** Port property to retrieve from the config bundle. */
    public static final ConfigProperty<Integer> PORT_PROPERTY =
        ConfigProperty.intProperty("http.port", 8080);

    /** Enablement property for SSL. */
    public static final ConfigProperty<Boolean> SSL_ENABLE_PROPERTY =
        ConfigProperty.booleanProperty("http.ssl.enable", false);

    /** File containing SSL/TLS certificate and other cryptographic keys. */
    public static final ConfigProperty<File> SSL_KEYSTORE_FILE_PROPERTY =
        ConfigProperty.fileProperty("http.ssl.keystore.file", new File("etc/keystore"));

    /** Password used to protect overall keystore. */
    public static final ConfigProperty<String> SSL_KEYSTORE_PASSWORD_PROPERTY =
        ConfigProperty.stringProperty("http.ssl.keystore.password", "");

    /** Password used to protect individual keys within keystore file. */
    public static final ConfigProperty<String> SSL_KEY_PASSWORD_PROPERTY =
        ConfigProperty.stringProperty("http.ssl.key.password", "");

    /** Default bean name for the jetty.server bean. */
    public static final String DEFAULT_BEAN_NAME = "jetty.server";

    /** Default name of the server used to record process run files. */
    public static final String DEFAULT_SERVER_NAME = "jetty";

    /** Default name for the config.bundle bean. */
    public static final String DEFAULT_CONFIG_BUNDLE_NAME = "config.bundle";

    /** List of cipher suites that should be excluded from the SSL connector. */
    public static final String[] EXCLUDE_CIPHER_SUITES = new String[] {
            "EXP-RC4-MD5", "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5",
            "SSL_DH_anon_WITH_RC4_128_MD5", "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
            "SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA", "SSL_DHE_DSS_WITH_RC4_128_SHA",
            "SSL_DHE_RSA_WITH_DES_CBC_SHA", "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA",
            "SSL_RSA_EXPORT1024_WITH_RC4_56_SHA", "SSL_RSA_WITH_DES_CBC_SHA",
            "SSL_RSA_WITH_RC4_128_MD5", "SSL_RSA_WITH_RC4_128_SHA",
            "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA", "SSL_RSA_EXPORT_WITH_RC4_40_MD5",
            "TLS_DHE_RSA_WITH_DES_CBC_SHA", "TLS_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_ECDH_anon_WITH_RC4_128_SHA", "TLS_ECDH_ECDSA_WITH_RC4_128_SHA",
            "TLS_ECDH_RSA_WITH_RC4_128_SHA", "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA",
            "TLS_ECDHE_RSA_WITH_RC4_128_SHA", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV",
            "TLS_KRB5_WITH_RC4_128_SHA", "TLS_KRB5_WITH_RC4_128_MD5",
            "TLS_KRB5_EXPORT_WITH_RC4_40_SHA", "TLS_KRB5_EXPORT_WITH_RC4_40_MD5",
            "TLS_RSA_EXPORT_WITH_DES40_CBC_SHA", "TLS_RSA_WITH_DES_CBC_SHA" };

    /** Name of bean that should be loaded to start the server. */
    private String beanName;

    /** Common name of server used to record process details in files. */
    private String serverName;

    /** Embedded server instance. */
    private org.eclipse.jetty.server.Server server;

    /** Configuration bundle used to set properties. */
    private ConfigBundle configBundle;

    /** Descriptor for server. */
    private ServerDescriptor descriptor;

    /** Port on which server is listening. */
    private int port = -1;

    /**
     *
     * Retrieves the bean name for the server.
     *
     * @see #setBeanName(String)
     *
     * @return {@link String} bean name for the server.
     *
     */
    public String getBeanName() {
        return beanName;
    }

    /**
     *
     * Sets the bean name for the server.
     *
     * @see #getBeanName()
     *
     * @param beanName {@link String} bean name for the server.
     *
     */
    public void setBeanName(final String beanName) {
        this.beanName = beanName;
    }

    /**
     *
     * Retrieves the server name for the server.
     *
     * @see #setServerName(String)
     *
     * @return {@link String} server name for the server.
     *
     */
    public String getServerName() {
        return serverName;
    }

    /**
     *
     * Sets the server name for the server.
     *
     * @see #getServerName()
     *
     * @param serverName {@link String} server name for the server.
     *
     */
    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    /**
     * Returns the embedded {@link org.eclipse.jetty.server.Server} instance.
     * @return {@link org.eclipse.jetty.server.Server} instance
     */
    public org.eclipse.jetty.server.Server getServer() {
        return server;
    }

    /**
     * Sets the embedded {@link org.eclipse.jetty.server.Server} instance.
     * @param value {@link org.eclipse.jetty.server.Server} instance
     */
    public void setServer(final org.eclipse.jetty.server.Server value) {
        server = value;
    }

    /**
     * Returns the configuration bundle.
     * @return configuration bundle.
     */
    public ConfigBundle getConfigBundle() {
        return configBundle;
    }

    /**
     * Sets the configuration bundle.
     * @param value configuration bundle
     */
    public void setConfigBundle(final ConfigBundle value) {
        configBundle = value;
    }

    /**
     * Null until start() completes, unless a caller sets one. stop() needs it set, because its pid
     * directory and prefix decide which pid files are searched.
     */
    public ServerDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(final ServerDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     *
     * Returns the port on which the server is listening.
     *
     * @return <code>int</code> port on which server is listening.
     *
     */
    public int getPort() {
        // Stays -1 until loadConfiguration() resolves it, unless setPort() supplied a value.
        return port;
    }

    /**
     * Sets the port on which the server is listening.
     * Non-standard mutator. Override port loaded from configuration.
     * @param value new port for server or -1 to rely on configuration.
     */
    public void setPort(final int value) {
        port = value;
    }

    /**
     *
     * Load the configuration and start the server.
     *
     */
    @Override
    public void start() {
        // Must run first: loadComponents() inside it supplies the server that getServer() returns
        // below.
        loadConfiguration();

        // The pid is captured before Jetty starts and is recorded in the descriptor only after a
        // successful start.
        Pid pid = new Pid();

        // Handlers are installed before Jetty starts, so INT, TERM and HUP are already covered
        // during startup.
        registerSignalHandlers();

        try {
            getServer().start();
            // Polls once per second with no upper bound; the loop ends only when Jetty reports
            // started or the sleep is interrupted.
            while (!getServer().isStarted()) {
                Thread.sleep(1000);
            }
        } catch (final Exception e) {
            // Any failure, including an interrupted wait, is logged with the port and rethrown
            // wrapped in ServerException.
            LOGGER.error(MsgKey.SERVER_JETTY_SERVER_FAILED, port);
            throw new ServerException(e);
        }
        LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STARTED, port);

        // Reached only after a successful start, so a failed start never replaces the descriptor.
        setDescriptor(new ServerDescriptor(getServerName(), pid.getValue(), port));

    }

    /**
     * Stops the server.
     */
    @Override
    public void stop() {
        try {
            // With no embedded instance, the target server is found through its pid file and
            // killed by pid.
            if (null == getServer()) {
                loadConfiguration();
                List<ServerDescriptor> descriptors = getDescriptor().getAllDescriptors();
                ServerDescriptor foundDescriptor = null;
                for (ServerDescriptor descrip : descriptors) {
                    // The first descriptor whose recorded port equals the resolved port wins; any
                    // others for the same port are ignored.
                    if (descrip.getPort() == port) {
                        foundDescriptor = descrip;
                        break;
                    }
                }
                if (null == foundDescriptor) {
                    throw new ServerException(LOGGER.error(MsgKey.SERVER_JETTY_INVALID_PID));
                }
                LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STOPPING, port);

                OperatingSystem current = OperatingSystem.createInstance();
                // Signal 9 cannot be caught, so the target process runs none of its own cleanup.
                current.kill(foundDescriptor.getPid(), 9);

                // The killed process cannot remove its own pid file, so it is removed here.
                foundDescriptor.deleteFile();
            } else {
                getServer().stop();
            }
            LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STOPPED_ON_PORT, port);
            // Polls once per second until Jetty reports stopped, with no upper bound.
            while (!getServer().isStopped()) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            throw new ServerException(
                      MessageBundle.localizeMessage(
                              MsgKey.SERVER_JETTY_SERVER_STOP_FAILED,
                              new Object[] {e.getMessage()}));
        }
    }

    /**
     * Protected so subclasses can install other handlers. HUP is bound to the logging-reload
     * handler.
     */
    protected void registerSignalHandlers() {
        new SignalHandlerImpl("INT", true, SignalHandlerImpl.ProgramType.SERVER).replace();
        new SignalHandlerImpl("TERM", false, SignalHandlerImpl.ProgramType.SERVER).replace();
        new ReloadLoggingSignalHandlerImpl("HUP", false, SignalHandlerImpl.ProgramType.SERVER).replace();
    }

    /**
     * Returns the same value as getPort().
     */
    public int getServerPort() {
        return port;
    }

    /**
     *
     * Loads the components and adds a connector for the configured port to the server.
     *
     */
    protected void loadConfiguration() {
        // Must come first: it sets the server and the config bundle that the lookups below read.
        loadComponents();
        // -1 means no override, so a port given through setPort() takes precedence over http.port
        // (default 8080).
        if (port == -1) {
            port = PORT_PROPERTY.lookup(getConfigBundle());
        }
        Connector connector = null;
        // SSL is off unless http.ssl.enable is set.
        if (SSL_ENABLE_PROPERTY.lookup(getConfigBundle()).booleanValue()) {
            SslSocketConnector c = new SslSocketConnector();

            // A relative keystore path resolves against the working directory, so the default
            // etc/keystore becomes <cwd>/etc/keystore.
            c.setKeystore(SSL_KEYSTORE_FILE_PROPERTY.lookup(getConfigBundle()).getAbsolutePath());
            c.setPassword(SSL_KEYSTORE_PASSWORD_PROPERTY.lookup(getConfigBundle()));
            c.setKeyPassword(SSL_KEY_PASSWORD_PROPERTY.lookup(getConfigBundle()));
            c.setProtocol("SSL");
            // The listed suites are removed from whatever the JVM would otherwise offer on this
            // connector.
            c.setExcludeCipherSuites(EXCLUDE_CIPHER_SUITES);

            connector = c;
        } else {
            connector = new SelectChannelConnector();
        }
        connector.setPort(port);
        // Added alongside any connectors the server bean already defines; each call to this method
        // adds one more.
        server.addConnector(connector);
    }

    /**
     *
     * Abstract method that implementations should implement to load the components depending on how
     * they are configured
     *
     */
    protected abstract void loadComponents();

}
