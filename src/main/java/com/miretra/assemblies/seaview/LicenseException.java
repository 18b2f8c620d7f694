package com.miretra.assemblies.seaview;

/**
 * Building the window needs a feature the licence does not grant.
 */
public class LicenseException extends RuntimeException {

  public LicenseException(String message) {
    super(message);
  }
}
