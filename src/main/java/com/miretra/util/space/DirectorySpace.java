/*
 * Presents a directory tree as a space. A scan walks it depth-first and hands each non-directory
 * file to the visitor. Each file is named by its slash-separated path relative to the root, and
 * each folder's listing can be sorted first.
 */
package com.miretra.util.space;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A directory-backed space. Not-threadsafe.
 */
public class DirectorySpace implements Space {

    private final File root;

    public DirectorySpace(File root) throws FileNotFoundException {
        // A null, missing or non-directory root is rejected, with its path or "null" as the
        // message.
        if (root != null && root.isDirectory() && root.exists())
            this.root = root;
        else
            throw new FileNotFoundException(String.valueOf(root));
    }

    public String toString() {
        return root.getAbsolutePath();
    }

    // ---------- interface Space ----------

    public void scan(SpaceVisitor visitor, boolean sorted) {
        scanDirectory(visitor, root, null, sorted);
    }

    private void scanDirectory(SpaceVisitor visitor, File directory,
                               String parent, boolean sorted) {
        File[] files = directory.listFiles();
        // A folder that can't be read is left out; the rest of the tree is still scanned.
        if (files == null)
            return;

        if (sorted)
            com.miretra.util.io.FileUtils.sort(files);

        for (int i = 0; i < files.length; i++) {
            // Example: file b.txt in folder a under the root becomes "a/b.txt", and top-level
            // files get no prefix.
            final String name = (parent == null)
                    ? files[i].getName()
                    : parent + "/" + files[i].getName();

            // Folders are only descended into and never visited, so an empty folder yields no
            // entries.
            if (files[i].isDirectory()) 
                scanDirectory(visitor, files[i], name, sorted);
            else
                visitor.visit(new DirectoryEntry(this, name, files[i]));
        }

    }

}
