package com.miretra.util.time;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers.
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * Whole days from <code>from</code> to <code>to</code>; negative when <code>to</code> is earlier.
	 */
	public static int daysBetween(Calendar from, Calendar to) {
		return (int) TimeUnit.MILLISECONDS.toDays(to.getTimeInMillis() - from.getTimeInMillis());
	}
}
