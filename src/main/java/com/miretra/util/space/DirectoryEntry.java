package com.miretra.util.space;

import java.io.File;

/**
 * An entry in a directory.
 */
class DirectoryEntry implements SpaceEntry {

    final String name;
    final File file;
    final DirectorySpace space;

    DirectoryEntry(DirectorySpace space, String name, File file) {
        this.space = space;
        this.name = name;
        this.file = file;
    }

    /**
     * Returns the fully qualified name of the entry.
     */
    public String getName() {
        return name;
    }

    /**
     * Gives the absolute file path, while getName gives the root-relative name.
     */
    public String toString() {
        return file.getAbsolutePath();
    }

    /**
     * Never null for entries made by DirectorySpace.scan, unlike zip entries.
     */
    public File getFile() {
        return file;
    }

    /**
     * Returns the last modified time of the entry. The semantics of this are the same as those of
     * the equivalent java.io.File method (i.e. 0L indicates the entry does not exist).
     */
    public long lastModified() {
        return file.lastModified();
    }

}
