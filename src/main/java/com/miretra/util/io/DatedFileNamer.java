package com.miretra.util.io;

import java.io.File;
import java.util.Calendar;

/**
 * Helper class to generate file names that carry a date stamp.
 */
public class DatedFileNamer {

	/**
	 * @param prefix
	 *            (null for no prefix)
	 * @param suffix
	 *            ( null for no suffix, other than the automatic date stamp
	 *            which has a format of 'yyyyMMdd')
	 */
	public DatedFileNamer(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	private final String prefix;

	private final String suffix;

	/**
	 * Generates a unique file name for the directory supplied. The name has
	 * the form prefix + yyyyMMdd + suffix. If the file exists, an additional
	 * '_' + HHmm is added. If the file still exists, '_' and a numerical
	 * suffix follow starting with 2 then 3, 4, 5, etc..., still containing
	 * the time stamp. <br>
	 * This method does not create the file but only makes sure that it does
	 * not exist.
	 * 
	 * @param dir
	 *            where the file is going to be created
	 * @return a unique file
	 */
	public File nameFor(File dir) {
		return nameFor(dir, Calendar.getInstance());
	}

	/**
	 * Same as <code>nameFor(File)</code> but uses the date supplied
	 * 
	 * @param dir
	 * @param calendar
	 * @return a unique file
	 */
	public File nameFor(File dir, Calendar calendar) {
		StringBuffer ss = new StringBuffer();

		// prefix
		if (prefix != null)
			ss.append(prefix);

		// date stamp
		ss.append(calendar.get(Calendar.YEAR));
		// Calendar months are zero-based, so month 0 is written as "01".
		ss.append(pad(calendar.get(Calendar.MONTH) + 1));
		ss.append(pad(calendar.get(Calendar.DATE)));

		File res = unusedFile(dir, ss.toString());

		// Each step runs only if the previous name is taken: date, then date_HHmm, then
		// date_HHmm_2, _3, and so on.
		if (res == null) {
			ss.append("_");
			ss.append(pad(calendar.get(Calendar.HOUR_OF_DAY)));
			ss.append(pad(calendar.get(Calendar.MINUTE)));
			res = unusedFile(dir, ss.toString());

			if (res == null) {
				ss.append("_");
				// The counter starts at 2, so the first numbered name ends in "_2" before any
				// suffix.
				for (int i = 2; i < Integer.MAX_VALUE; i++) {
					res = unusedFile(dir, ss.toString() + i);
					if (res != null) {
						break;
					}
				}
			}
		}
		return res;
	}

	/**
	 * @param value
	 * @return 2 digit string padded with 0's in the front, for integers under
	 *         99.
	 */
	private String pad(int value) {
		// Values 0 to 9 get a leading zero, so 7 becomes "07". Larger values are returned as they
		// are.
		if (value < 10) {
			return "0" + value;
		} else {
			return "" + value;
		}
	}

	/**
	 * The suffix goes after any counter, for example prefix + date + "_1430_2" + suffix. Returns
	 * null when the name is taken.
	 */
	private File unusedFile(File dir, String name) {
		if (suffix != null) {
			name += suffix;
		}
		File res = new File(dir, name);
		if (res.exists()) {
			return null;
		} else {
			return res;
		}
	}
}
