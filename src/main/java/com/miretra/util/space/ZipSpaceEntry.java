/*
 * Wraps one zip entry. It has no File of its own, so lastModified reports the archive's time.
 */
package com.miretra.util.space;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * An entry in a zip space.
 */

class ZipSpaceEntry implements SpaceEntry {

    final ZipEntry entry;
    final ZipSpace space;

    ZipSpaceEntry(ZipSpace space, ZipEntry entry) {
        this.space = space;
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public String toString() {
        // All backslashes become slashes, giving e.g. "C:/x.zip/a/b".
        return (space.file.getAbsolutePath() + "/" + getName()).replace('\\', '/');
    }

    public File getFile() {
        return null;
    }

    public long lastModified() {
        return space.file.lastModified();
    }


}
