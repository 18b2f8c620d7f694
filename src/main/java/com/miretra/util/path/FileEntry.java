/*
 * Represents a path entry backed by a local file: it reports the file's size, opens it as a
 * buffered stream or UTF-8 reader, matches other files by absolute path, and resolves names
 * beneath it as a directory.
 */
package com.miretra.util.path;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * A file entry.
 */
public class FileEntry extends PathEntry {

	private final File file;

	/**
	 * Keeps the path string as given, whereas the File constructor stores the absolute path.
	 */
	public FileEntry(String path) {
		super(path);
		this.file = new File(path);
	}

	public FileEntry(File file) {
		super(file.getAbsolutePath());
		this.file = file;
	}

	public String getType() {
		return "file";
	}

	public File getFile() {
		return file;
	}

	/**
	 * Compares absolute paths, so a relative and an absolute File naming the same location match;
	 * any other spec type gives false.
	 */
	public boolean matches(Object spec) {
		if (spec instanceof File) {
			if (file != null)
				return file.getAbsolutePath().equals(((File)spec).getAbsolutePath());
		} else if (spec instanceof FileEntry) {
			if (file != null)
				return file.getAbsolutePath().equals(((FileEntry)spec).getFile().getAbsolutePath());
		}
		return false;
	}

	public long getSize() {
		if (file != null)
			return file.length();
		return 0;
	}

	public InputStream openStream() {
		try {
			if (file == null)
				return null;
			return new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public Reader openReader() {
		try {
			InputStream in = openStream();
			if (in == null)
				return null;
			// Decodes as UTF-8 regardless of the platform default.
			return new InputStreamReader(in, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public PathEntry resolve(String entityName, int entityType, Character sepChar) {
		if (file != null) {
			File f = new File(file, entityName);
			if (f.exists()) {
				// entity types: 1 directory, 0 file, 2 either
				if (entityType == 1 && f.isDirectory())
					return new FileEntry(f);
				if (entityType == 0 && f.isFile())
					return new FileEntry(f);
				if (entityType == 2)
					return new FileEntry(f);
			} else if (sepChar != null) {
				// When the name is not found, drops everything up to the first separator and
				// retries, so "lib/x.jar" with '/' is tried again as "x.jar".
				int pos = entityName.indexOf(sepChar.charValue());
				if (pos != -1) {
					return resolve(entityName.substring(pos + 1), entityType, sepChar);
				} else {
					return null;
				}
			}
		}
		return null;
	}
}
