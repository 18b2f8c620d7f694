package com.miretra.seaview;

import com.miretra.brands.Branding;

import java.io.File;

/**
 * The folders the program keeps its options, logs and licences in, under the user's home.
 */
public final class Directories {

  private Directories() {
  }

  /**
   * <code>~/.&lt;prefix&gt;[-&lt;profile&gt;]</code>, made if missing; batch programs share it.
   */
  public static File getOptionsDirectory(File applicationFile, boolean batch, String profile) {
    String name = "." + Branding.getBrand().getINIFilePrefix() + (profile == null ? "" : "-" + profile);
    return made(new File(System.getProperty("user.home"), name));
  }

  /**
   * The <code>licenses</code> folder of the options directory, made if missing.
   */
  public static File getLicenseDirectory(File applicationFile, boolean batch, String profile) {
    return made(new File(getOptionsDirectory(applicationFile, batch, profile), "licenses"));
  }

  /**
   * Where licences were kept before: the folder the program is installed in.
   */
  public static File getLegacyLicenseDirectory(File applicationFile) {
    return applicationFile == null ? null : applicationFile.getAbsoluteFile().getParentFile();
  }

  /**
   * The folder an application kept its user files in before: <code>~/.&lt;key&gt;</code>.
   */
  public static File getDirectory(String applicationKey) {
    return new File(System.getProperty("user.home"), "." + applicationKey);
  }

  private static File made(File dir) {
    dir.mkdirs();
    return dir;
  }
}
