package com.miretra.util.io;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Misc file utilities.
 */
public class FileUtils {

	/**
	 * Returns an existing file or null. "const(THIS_FILE)" is replaced by srcFile's folder, or by
	 * "." when there is none. Then the path is tried as given, and finally relative to srcFile's
	 * folder.
	 */
	public static File resolveFile(String path, File srcFile) {
		if (path == null)
			return null;

		if (path.indexOf("const(THIS_FILE)") > -1) {
			if (srcFile != null && srcFile.getParentFile() != null) {
				path = path.replace("const(THIS_FILE)",
						srcFile.getParentFile().getAbsolutePath());
				// Returns early only if the file exists; otherwise it falls through with the
				// substituted path.
				File resolvedFile = new File(path);
				if (resolvedFile.exists()) {
					return resolvedFile;
				}
			} else {
				path = path.replace("const(THIS_FILE)", ".");
			}
		}

		// first try absolute
		File resolvedFile = new File(path);

		if (resolvedFile.exists()) {
			return resolvedFile;
		} else {

			// then try relative
			if (srcFile != null && srcFile.getParentFile() != null) {

				File actualFile = new File(srcFile.getParentFile(), path);
				if (actualFile.exists())
					return actualFile;

			}
		}
		return null;
	}

	/**
	 * Generate relative path between two files.
	 * 
	 * @param one
	 *            File to start from
	 * @param two
	 *            File that we want to get the path to
	 * @return relative path between the file paths
	 */
	public static String relativePath(File one, File two) {

		try {
			String oneNode = null;
			String twoNode = null;
			boolean rootmatches = false;
			StringBuffer tempFileName = new StringBuffer();

			// determine the modified parts
			StringTokenizer s1 = new StringTokenizer(one.getCanonicalPath(),
					File.separator);
			StringTokenizer s2 = new StringTokenizer(two.getCanonicalPath(),
					File.separator);

			// compare the leading path elements (on windows the roots may be
			// different drives)
			while (s1.hasMoreTokens() && s2.hasMoreTokens()) {
				oneNode = s1.nextToken();
				twoNode = s2.nextToken();
				if (oneNode.equals(twoNode)) {
					oneNode = null;
					twoNode = null;
					rootmatches = true;
				} else {
					break;
				}
			}

			// generate the relative path
			if (rootmatches
					|| (!HostUtils.getInstance().isWindows())) {
				if (oneNode != null) {
					if (!tempFileName.toString().equals("")) {
						tempFileName.append(File.separatorChar);
					}
					tempFileName.append("..");
				}

				while (s1.hasMoreTokens()) {
					if (!tempFileName.toString().equals("")) {
						tempFileName.append(File.separatorChar);
					}
					tempFileName.append("..");
					s1.nextToken();
				}
			}

			if (twoNode != null) {
				if (!tempFileName.toString().equals("")) {
					tempFileName.append(File.separatorChar);
				}
				tempFileName.append(twoNode);
			}

			while (s2.hasMoreTokens()) {
				if (!tempFileName.toString().equals("")) {
					tempFileName.append(File.separatorChar);
				}
				tempFileName.append(s2.nextToken());
			}

			return tempFileName.toString();
		} catch (Exception ex) {
            HeadwayLogger.logStackTrace(ex);
			return two.getAbsolutePath();
		}
	}

    /**
     * Null is rejected rather than passed through.
     */
    public static String normalizeSlashes(final String value) {
        if (value != null) {
            return value.replace('\\', '/');
        } else {
            throw new IllegalArgumentException("Value cannot be null.");
        }
    }

    /**
     * Sorts files by name, in place; a null array is left alone.
     */
    public static void sort(File[] files) {
        if (files != null)
            java.util.Arrays.sort(files, java.util.Comparator.comparing(File::getName));
    }
}
