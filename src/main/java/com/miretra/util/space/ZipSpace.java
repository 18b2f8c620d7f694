/*
 * Presents a zip file's entries as a space. open must come before scan or getInputStream, which
 * otherwise throw IOException, and close releases the ZipFile. A scan visits entries in the order
 * ZipFile.entries gives them.
 */
package com.miretra.util.space;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip-file-backed space.
 */
public class ZipSpace implements Space {

    /** The zip file backing this space. */
    final File file;

    /**
     * Set by open and cleared by close; scan requires it.
     */
    private ZipFile zipFile;

    public ZipSpace(File file) throws java.io.FileNotFoundException {
        // Only checks that a regular file exists; the archive is not opened here.
        if (file != null && file.exists() && file.isFile())
            this.file = file;
        else
            throw new java.io.FileNotFoundException(String.valueOf(file));
    }

    public String toString() {
        return file.getAbsolutePath();
    }

    public boolean isOpen() {
        return zipFile != null;
    }

    public void open() throws IOException {
        // Calling open again while open keeps the existing ZipFile.
        if (!isOpen())
            zipFile = new ZipFile(file);
    }

    public void close() throws IOException {
        if (isOpen())
            zipFile.close();
        // Clearing after a successful close lets open reopen the file, and a second close does
        // nothing.
        zipFile = null;
    }

    /**
     * Opens the named entry of the open zip file.
     */
    public InputStream getInputStream(String name) throws IOException {
        checkOpen();
        ZipEntry entry = zipFile.getEntry(name);
        // A missing entry gives FileNotFoundException named like "archive-path!entry".
        if (entry == null)
            throw new java.io.FileNotFoundException(this + "!" + name);
        return zipFile.getInputStream(entry);
    }

    private void checkOpen() throws java.io.IOException {
        if (!isOpen())
            throw new java.io.IOException("IllegalState: ZipSpace is not open");
    }

    public void scan(SpaceVisitor visitor, boolean sorted) throws IOException {
        checkOpen();

        Enumeration e = zipFile.entries();

        // The sorted flag only logs a note; entry order is unchanged.
        if (sorted)
            HeadwayLogger.info("Errr, ZipSpace does not currently support sorted scans");

        while (e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            visitor.visit(new ZipSpaceEntry(this, entry));
        }
    }


}
