package com.miretra.util.license;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a licence file through a codec.
 */
public class LicenseReader {

  private final LicenseCodec codec;

  public LicenseReader(LicenseCodec codec) {
    this.codec = codec;
  }

  /**
   * The licence in the stream; throws when the codec cannot decode it.
   */
  public License read(InputStream in) throws IOException {
    return new DefaultLicense(codec.decode(in.readAllBytes()));
  }
}
