package com.miretra.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * Closes, ignoring null and any failure.
	 */
	public static void closeQuietly(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception ignore) {
			// nothing to do
		}
	}
}
