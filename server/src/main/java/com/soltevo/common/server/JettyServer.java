package com.soltevo.common.server;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Server implementation based on an embedded instance of Jetty server.
 */
public class JettyServer extends AbstractJettyServer {

    private static final NALogger LOGGER = NALogger.getLogger(JettyServer.class);

    /** Default configuration files to load. */
    public static final List<String> DEFAULT_CONFIG_FILES = Collections.unmodifiableList(
            Arrays.asList(new String[] {
                    "jetty.default",
                    "jetty.config",
                    "jetty.override",
                    }));

    /** Path to configuration file for server. */
    private String configurationFile;

    /**
     *
     * Constructs an instance listening on the indicated configuration file.
     *
     * @param configurationFile {@link String} path to spring configuration file.
     *
     */
    public JettyServer(final String configurationFile) {
        // Uses the default bean name "jetty.server".
        this(configurationFile, AbstractJettyServer.DEFAULT_BEAN_NAME);
    }

    /**
     *
     * Constructs an instance listening on the indicated configuration file.
     *
     * @param configurationFile {@link String} path to spring configuration file.
     * @param beanName {@link String} the bean to be loaded in the configuration file.
     *
     */
    public JettyServer(final String configurationFile, final String beanName) {
        setConfigurationFile(configurationFile);
        setBeanName(beanName);
        // The server name becomes the pid-file prefix once a descriptor is created from it.
        setServerName(DEFAULT_SERVER_NAME);
    }

    /**
     *
     * Retrieves the configuration file.
     *
     * @see #setConfigurationFile(String)
     *
     * @return {@link String} path to spring configuration file.
     *
     */
    public String getConfigurationFile() {
        return configurationFile;
    }

    /**
     *
     * Sets the configuration file.
     *
     * @see #getConfigurationFile()
     *
     * @param configurationFile {@link String} path to spring configuration files.
     *
     */
    public void setConfigurationFile(final String configurationFile) {
        this.configurationFile = configurationFile;
    }

    /**
     * Loads the components from the configuration location.
     * @see com.soltevo.common.server.AbstractJettyServer#loadComponents()
     *
     */
    @Override
    protected void loadComponents() {
        LOGGER.debug(MsgKey.SERVER_JETTY_LOADING_CONFIGURATION, getConfigurationFile());
        // Every call builds a fresh Spring context, so the server and bundle are new instances
        // each time.
        ApplicationContext context = new ClassPathXmlApplicationContext(getConfigurationFile());

        LOGGER.debug(MsgKey.SERVER_JETTY_LOADING_SERVER_INSTANCE, getBeanName());
        // The bean must be a Jetty Server; any other type fails here with ClassCastException.
        setServer((org.eclipse.jetty.server.Server)context.getBean(getBeanName()));

        ConfigBundle bundle = null;
        // A config.bundle bean in the context takes precedence over the default files.
        if (context.containsBean(DEFAULT_CONFIG_BUNDLE_NAME)) {
            bundle = (ConfigBundle)context.getBean(DEFAULT_CONFIG_BUNDLE_NAME);
        } else {
            // The default files are jetty.default, jetty.config and jetty.override, in that order.
            bundle = new ConfigBundle(DEFAULT_CONFIG_FILES);
        }
        setConfigBundle(bundle);
    }

}
