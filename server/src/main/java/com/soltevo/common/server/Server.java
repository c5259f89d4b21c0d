package com.soltevo.common.server;

/**
 * The Server interface defines the methods and state that must be implemented
 * for a particular technology.  Note that the details of how starting the server
 * is accomplished is left to those implementations.
 * 
 */
public interface Server {

    /**
     * Starts the server.
     */
    public void start();

    /**
     * Stops the server. 
     */
    public void stop();

}
