package com.miretra.util.io;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Finds files in a folder, looking first in its sub-folder of a given name (such as the pages of
 * one language id) and then in the folder itself.
 */
public class DirectoryFinder {

	private final File directory;

	private final String name;

	/**
	 * @throws FileNotFoundException when the folder does not exist
	 */
	public DirectoryFinder(File directory, String name) throws FileNotFoundException {
		if (!directory.isDirectory())
			throw new FileNotFoundException("No folder " + directory.getAbsolutePath());
		this.directory = directory;
		this.name = name;
	}

	/**
	 * The file at the relative path in the named sub-folder, else in the folder; null when in neither.
	 */
	public File find(String path) {
		File file = new File(new File(directory, name), path);
		if (!file.isFile())
			file = new File(directory, path);
		return file.isFile() ? file : null;
	}
}
