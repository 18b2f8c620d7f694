package com.miretra.util.path;

import java.io.InputStream;
import java.io.Reader;

/**
 * A single path entry.
 */
public abstract class PathEntry implements Navigable {

	/**
	 * Fixed at construction; toString and getPath both return it unchanged.
	 */
	private final String path; // full path to the item

	/**
	 * Stays -1 until setIndex is called; nothing in this class assigns it otherwise.
	 */
	private int index = -1; // item index

	/**
	 * Constructs a new path item.
	 * 
	 * @param path
	 */
	public PathEntry(String path) {
		this.path = path;
	}

	/**
	 * @return path to the item
	 */
	public String getPath() {
		return path;
	}

	public String toString() {
		return path;
	}

	/**
	 * sets new index for the item
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return item index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * A plain entry is its own underlying entry.
	 */
	public PathEntry unwrap() {
		return this;
	}

	/**
	 * opens a reader or null if none is available.
	 * 
	 * @return reader at the beginning of the entry or <code>null</code> if not
	 *         supported
	 */
	public Reader openReader() {
		// No reader by default; subclasses that can decode text override this.
		return null;
	}

	/**
	 * gets entry size.
	 * 
	 * @return entry size or 0 if unknown
	 */
	public abstract long getSize();

	/**
	 * opens a stream.
	 * 
	 * @return stream at the beginning of the entry or <code>null</code> if not
	 *         supported
	 */
	public abstract InputStream openStream();

	/**
	 * string version of entry type.
	 * 
	 * @return entry type
	 */
	public abstract String getType();

	/**
	 * does this entry match the supplied specification.
	 * 
	 * @param spec
	 * @return <code>true</code> if the entry matches the <code>spec</code>
	 */
	public abstract boolean matches(Object spec);

	/**
	 * resolves an entity within this entry or null if not found.
	 * 
	 * @param entityName
	 * @param entityType
	 *            0 for a file, 1 for a directory, 2 for either
	 * @param sepChar
	 * @return entry corresponding to <code>entityName</code> or <code>null</code>
	 */
	public abstract PathEntry resolve(String entityName, int entityType,
			Character sepChar);
}
