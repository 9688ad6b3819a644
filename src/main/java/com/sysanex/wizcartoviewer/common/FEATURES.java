/*
 * Runtime-changeable boolean switches plus fixed timeouts; connect and read are 5000, and file
 * connects get double, 10000.
 */
package com.sysanex.wizcartoviewer.common;

public class FEATURES {

    //CONNECTION
    public static boolean SUPPORT_NIO = true;
    public static final int TIMEOUT_CONNECT = 5 * 1000;
    public static final int TIMEOUT_READ = 5 * 1000;
    public static final int TIMEOUT_CONNECT_FILE = 10 * 1000;

    public static boolean UNZIP_REMOVE = true;

    public static boolean DEBUG_MODE = false;
}
