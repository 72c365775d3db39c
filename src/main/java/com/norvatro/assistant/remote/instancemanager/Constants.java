package com.norvatro.assistant.remote.instancemanager;

/**
 * Provides constants used for communication between a
 * SingleInstanceClient and SingleInstanceManager.
 */
public interface Constants {

    public static final String ID = "ID";
    public static final String USERNAME = "USERNAME";
    public static final String SHUTDOWN = "SHUTDOWN";
    public static final String LOGON = "LOGON";
    public static final String ONLINE = "ONLINE";
    public static final String INWIZARD = "INWIZARD";
}
