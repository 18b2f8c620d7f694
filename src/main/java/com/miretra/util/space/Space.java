package com.miretra.util.space;

import java.io.IOException;

/**
 * A space of named entries that can be scanned.
 */
public interface Space {
    /**
     * Implementations return the absolute path of the backing directory or zip file.
     */
    @Override
    String toString();

    /**
     * Scans this space, visiting entries.
     *
     * @param visitor the visitor object that will receive visits
     * @param sorted  whether entries should be sorted
     * @throws IOException if something goes wrong
     */
    public void scan(SpaceVisitor visitor, boolean sorted)
            throws java.io.IOException;

}
