/*
 * Holds the gameplus layer's version string as one public constant.
 */
package com.galmera.gameplus;

public class Version {
    public static final String VERSION = "8.5.5.0";
}
