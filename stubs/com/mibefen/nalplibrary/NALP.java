/*
 * Stand-in for the native licence library's loader (the vendor's native library is not shipped).
 * Every call refuses: nothing is loaded, no licence is ever granted.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.util.logging.Logger;

public class NALP {

    static final String REFUSED = "Native licence library not available";

    public NALP(File libraryPath, Logger logger) {
        if (logger != null)
            logger.info(REFUSED + " (" + libraryPath + ")");
    }

    public int callNalpLibOpen(String libFileName, boolean forceReset, boolean debugMode, int serverCache,
            String dataPath, int timeOutSecs, int retrySecs, int throttleStop, int throttleStart, int serverMode,
            String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int sessionSalt) {
        throw new LicenseError(-1, REFUSED);
    }

    public int callNalpLibClose() {
        throw new LicenseError(-1, REFUSED);
    }

    public String callNalpGetErrorMsg(int errorCode) {
        return REFUSED + " (" + errorCode + ")";
    }
}
