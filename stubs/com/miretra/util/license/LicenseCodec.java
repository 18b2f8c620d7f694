/*
 * Stand-in for the licence file codec: the licence file format is the vendor's and is not shipped.
 * It decodes no licence, so every licence file is refused; it can make none.
 */
package com.miretra.util.license;

import java.io.IOException;
import java.util.Properties;

public class LicenseCodec {

  private static final LicenseCodec DEFAULT = new LicenseCodec();

  public static LicenseCodec getDefault() {
    return DEFAULT;
  }

  /**
   * Always refuses.
   */
  public Properties decode(byte[] data) throws IOException {
    throw new IOException("Licence file not readable (" + data.length + " bytes)");
  }
}
