/*
 * Extracts a resource from the "dlls/" classpath folder into a file in a temp directory and
 * returns that file's absolute path, reusing the file if it already exists.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public class DLLHelper {

    /**
     * When flag is true, the name gets a timestamp prefix, so calls made at different milliseconds
     * write separate files; a null tempDir falls back to java.io.tmpdir.
     */
    public static String unpack(boolean flag, String tempDir, String dllEXE,
                                String fileName, Logger logger) {
        String path = "";
        try {
            String name = fileName;
            if (flag) {
                name = "s101-" + System.currentTimeMillis() + "-" + fileName;
            }

            File dest = new File(System.getProperty("java.io.tmpdir") + File.separator + name);
            if (tempDir != null) {
                dest = new File(tempDir + File.separator + name);
            }
            // An existing file is kept as is and not rewritten from the resource.
            if (!dest.exists()) {
                InputStream source = DLLHelper.class.getResourceAsStream(
                        "dlls/" + dllEXE);
                OutputStream sink = new FileOutputStream(dest);
                // Marks the file for deletion when the JVM exits normally.
                dest.deleteOnExit();
                logger.info("Extracting DLL to: " + dest.getAbsolutePath());
                // copies the resource into the file
                new StreamCopier(source, sink);
                source.close();
                sink.close();
            }
            path = dest.getAbsolutePath();
        } catch (Exception e) {
            logger.warning(e.getMessage());
            // Failures are logged and rethrown unchecked, so callers never receive the initial
            // empty path.
            throw new RuntimeException(e);
        }
        return path;
    }
}
