package com.miretra.util;

/**
 * Program-wide settings fixed at start: the mode the program runs in.
 */
public final class Constants {

	private static String mode = "default";

	private Constants() {
	}

	public static void setMode(String newMode) {
		mode = newMode;
	}

	public static String getMode() {
		return mode;
	}

	/**
	 * The application configuration resource of a mode.
	 */
	public static String getConfigResource(String mode) {
		return "conf/application-" + mode + ".xml";
	}
}
