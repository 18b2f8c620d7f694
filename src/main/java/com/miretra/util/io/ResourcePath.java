package com.miretra.util.io;

import com.miretra.util.StringUtils;

import java.io.File;

public abstract class ResourcePath {

	/**
	 * gets a new resource path pointing to <code>file</code>
	 * 
	 * @param file
	 * @return new <code>ResourcePath</code> object
	 */
	public static ResourcePath fromFile(File file) {
		return new FilePath(file);
	}

	/**
	 * gets a new resource path pointing to an abstract path supplied.
	 * 
	 * @param path
	 * @return new <code>ResourcePath</code> object
	 */
	public static ResourcePath fromString(String path) {
		return new StringPath(path);
	}

	/**
	 * Package-private, so only FilePath and StringPath in this package can extend it.
	 */
	ResourcePath() {
	}

	/**
	 * gets full path (uses same character as the original object)
	 * 
	 * @return full path
	 */
	public abstract String getFullPath();

	/**
	 * gets the name part of this path
	 * 
	 * @return name part of this path
	 */
	public abstract String getName();

	/**
	 * gets parent path object
	 * 
	 * @return parent path object or <code>null</code> for root
	 */
	public abstract ResourcePath getParent();

	public final String toString() {
		return getFullPath();
	}
	
	/**
	 * Backslashes count as forward slashes, so "a\b" equals "a/b". Case and "." or ".." segments
	 * still make paths differ.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ResourcePath)
			return StringUtils.isEqual(this.getFullPath().replace('\\', '/'), ((ResourcePath)obj).getFullPath().replace('\\', '/'));
		return false;
	}
	
	/**
	 * Uses the same normalisation as equals, so equal paths hash alike.
	 */
	public int hashCode() {
		return getFullPath().replace('\\', '/').hashCode();
	}
}
