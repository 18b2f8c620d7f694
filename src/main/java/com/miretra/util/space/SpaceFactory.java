package com.miretra.util.space;

public class SpaceFactory {

    public static Space open(java.io.File file)
            throws java.io.FileNotFoundException {
        // Any non-directory, including a missing path, goes to ZipSpace, which then throws
        // FileNotFoundException.
        if (file.isDirectory())
            return new DirectorySpace(file);
        else
            return new ZipSpace(file);
    }

}
