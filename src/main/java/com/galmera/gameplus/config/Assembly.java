package com.galmera.gameplus.config;

/** How the SDK is put together in the game: window form of its screens, crash handler, agreement version. */
public class Assembly {
    /** Set by the login call; the login and pay screens size themselves by these. */
    public static boolean isFullscreen = false;
    public static boolean isPortrait = false;
    /** Installs GamePlusExceptionHandler in my_initGame. */
    public static boolean sendReportWhenCrash = true;
    /** Agreement version from the app configuration. */
    public static String agreementVersion = "";
}
