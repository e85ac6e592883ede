/*
 * Holds the SDK version string that GHomeOnlineApiBase.initialize writes to its debug log.
 */
package com.velrizo.sdk;

public class Version {
    public static final String VERSION = "8.5.5.0";
}
