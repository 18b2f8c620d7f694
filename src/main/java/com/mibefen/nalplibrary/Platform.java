package com.mibefen.nalplibrary;

/**
 * The platform the native licence library is built for, and whether that library is shipped.
 */
public class Platform {

    /**
     * The platform part of the library name, or null where no library is built.
     */
    public static String getPlatformName() {
        String os = System.getProperty("os.name", "").toLowerCase();
        boolean is64 = System.getProperty("os.arch", "").contains("64");
        if (os.startsWith("windows"))
            return is64 ? "win64" : "win32";
        if (os.startsWith("mac"))
            return "mac";
        if (os.startsWith("linux"))
            return is64 ? "linux64" : "linux32";
        return null;
    }

    /**
     * True when the library for this platform is shipped with the program.
     */
    public static boolean hasNativeLibraries() {
        String os = getPlatformName();
        return os != null && Platform.class.getResource("dlls/shaferfilechk-" + os + ".dll") != null;
    }

    /**
     * Platforms that never contact the licence server.
     */
    public static boolean isRestricted() {
        return getPlatformName() == null;
    }

    public static String getLibraryInfo() {
        return "Licence library: platform " + getPlatformName() + ", shipped " + hasNativeLibraries()
                + " (" + System.getProperty("os.name") + ", " + System.getProperty("os.arch") + ")";
    }
}
