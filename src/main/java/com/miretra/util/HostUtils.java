/*
 * Holds the lower-cased OS name, read once at class load, and tests its prefix.
 */
package com.miretra.util;

/**
 * Facts about the operating system the program runs on.
 */
public final class HostUtils {

	/**
	 * A missing os.name property gives an empty name, so both checks return false.
	 */
	private static final HostUtils instance = new HostUtils(System.getProperty("os.name", ""));

	private final String osName;

	private HostUtils(String osName) {
		this.osName = osName.toLowerCase();
	}

	public static HostUtils getInstance() {
		return instance;
	}

	public boolean isWindows() {
		return osName.startsWith("windows");
	}

	public boolean isMACosx() {
		return osName.startsWith("mac");
	}
}
