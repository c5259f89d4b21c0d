package com.soltevo.examples;

import com.soltevo.common.server.ServerFacade;
import com.soltevo.common.server.ServerMain;

/**
 * The server program over the example Spring file, which mounts the WSDL documentation servlet
 * and the supportability page.
 */
public class ExampleServerMain extends ServerMain {

    /** Spring file of the example server. */
    public static final String CONFIGURATION_FILE = "classpath:examples/jetty-example.xml";

    @Override
    public Object getFacade() {
        return new ServerFacade(CONFIGURATION_FILE);
    }

    /**
     * Runs a command of the server program.
     *
     * @param args the command and its options
     */
    public static void main(final String[] args) {
        final ServerMain main = new ExampleServerMain();
        main.execute(main.getFacade(), args);
    }
}
