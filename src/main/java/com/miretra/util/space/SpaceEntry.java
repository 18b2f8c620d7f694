package com.miretra.util.space;

/**
 * An entry in a space.
 *
 */
public interface SpaceEntry {
    /**
     * Returns the fully qualified name of the entry.
     */
    public String getName();

    /**
     * @return whatever File object was used to construct the entry. May be null.
     */
    public java.io.File getFile();


    /**
     * Returns the last modified time of the entry. The semantics of this are the same as those of
     * the equivalent java.io.File method (i.e. 0L indicates the entry does not exist).
     */
    public long lastModified();

}
