package com.miretra.util.space;

public class SpaceFactory {

    /**
     * A zip space comes back open, so it can be scanned; {@link ZipSpace#close} releases it.
     */
    public static Space open(java.io.File file)
            throws java.io.IOException {
        // Any non-directory, including a missing path, goes to ZipSpace, which then throws
        // FileNotFoundException.
        if (file.isDirectory())
            return new DirectorySpace(file);
        else {
            ZipSpace space = new ZipSpace(file);
            space.open();
            return space;
        }
    }

}
