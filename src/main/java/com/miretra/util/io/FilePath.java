/*
 * Backs a ResourcePath with a java.io.File, so path, name and parent come from the file itself.
 */
package com.miretra.util.io;

import java.io.File;

class FilePath extends ResourcePath {

	private final File file;

	FilePath(File file) {
		this.file = file;
	}

	public String getFullPath() {
		return file.getAbsolutePath();
	}

	public String getName() {
		return file.getName();
	}

	/**
	 * Null at a root.
	 */
	public ResourcePath getParent() {
		return file.getParentFile() != null ? new FilePath(file.getParentFile()) : null;
	}
}
