/*
 * Backs a ResourcePath with a plain string, splitting on either slash kind without touching the
 * file system.
 */
package com.miretra.util.io;

class StringPath extends ResourcePath {

	private final String path;

	StringPath(String path) {
		this.path = path;
	}

	public String getFullPath() {
		return path;
	}

	public String getName() {
		String fixedPath = path.replace('\\', '/');
		int pos = fixedPath.lastIndexOf('/');
		return pos == -1 ? fixedPath : fixedPath.substring(pos + 1);
	}

	public ResourcePath getParent() {
		// Prefers the last '/' and only falls back to '\\', so "a\\b/c" gives parent "a\\b".
		int pos = path.lastIndexOf('/');
		if (pos == -1) {
			pos = path.lastIndexOf('\\');
		}
		if (pos == -1) {
			return null;
		}
		return new StringPath(path.substring(0, pos));
	}
}
