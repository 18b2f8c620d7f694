package com.mibefen.nalplibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream to another on construction; neither is closed.
 */
public class StreamCopier {

    public StreamCopier(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
        out.flush();
    }
}
