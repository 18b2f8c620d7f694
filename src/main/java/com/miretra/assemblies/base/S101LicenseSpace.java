/*
 * Answers the program's licence questions from licence files in one folder. Nearly every call is
 * passed to a LicenseDirectory built for the main feature and the language's file ending, and a
 * licence it returns is wrapped in a FileLicenseInfo. The space always reports itself as not
 * managed and not floating, and its licence info names no licence server. release disposes the
 * directory and refresh reloads it, so answers given after a refresh reflect licence files that
 * were added or removed.
 */
package com.miretra.assemblies.base;

import com.miretra.seaview.LicenseDirectory;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseHost;
import com.miretra.util.license.LicenseInfo;
import com.miretra.util.license.LicenseSpace;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

/**
 * The licence space of licence files: a {@link LicenseDirectory} of the files named
 * <code>*.&lt;language&gt;.lic</code> in the licence directory.
 */
public class S101LicenseSpace implements LicenseSpace
{
  /**
   * Does the lookups, validation and registration for every method of the space.
   */
  private final LicenseDirectory directory;
  /**
   * The feature behind getLicenseInfo and getErrorHtml.
   */
  private final String mainFeature;

  public S101LicenseSpace(File licenseDirectory, String language, String mainFeature)
  {
    this.directory = new LicenseDirectory(licenseDirectory, mainFeature, getExtension(language));
    this.mainFeature = mainFeature;
  }

  /**
   * The ending of the licence files for a language.
   */
  public static String getExtension(String language)
  {
    // Lower-casing the language makes the ending independent of its case: both "Java" and "JAVA"
    // give ".java.lic".
    return "." + language.toLowerCase() + ".lic";
  }

  @Override
  public String getComputerId()
  {
    return LicenseHost.current().getComputerId();
  }

  @Override
  public Boolean isManaged()
  {
    return false;
  }

  @Override
  public void release()
  {
    directory.dispose();
  }

  @Override
  public String getLicenseDirectory()
  {
    return directory.getLicenseLocation();
  }

  @Override
  public String getLicenseFilePath()
  {
    // With no primary licence only the folder is reported; otherwise the result is the folder
    // joined with the primary licence's file name.
    return directory.getPrimaryLicense() == null ? directory.getLicenseLocation()
        : new File(directory.getLicenseLocation(), directory.getPrimaryLicenseName()).getPath();
  }

  @Override
  public LicenseInfo getLicenseInfo()
  {
    // Returns null when the directory holds no licence for the main feature.
    return getFeatureLicenseInfo(mainFeature);
  }

  @Override
  public boolean hasFeature(String feature)
  {
    return directory.isLicensed(feature);
  }

  @Override
  public LicenseInfo getFeatureLicenseInfo(String feature)
  {
    License license = directory.getLicense(feature);
    // A missing licence gives null rather than an info object with empty fields.
    return license == null ? null : new FileLicenseInfo(license);
  }

  @Override
  public String getLicenseType(String feature)
  {
    License license = directory.getLicense(feature);
    return license == null ? null : license.getProperty("type");
  }

  @Override
  public Calendar getExpiryDate(String feature)
  {
    return directory.getExpiryDate(feature);
  }

  @Override
  public String getErrorMessage(String feature)
  {
    String message = directory.getErrorMessage(feature, false);
    // The directory's error message is preferred; when it has none, its status message for the
    // feature is returned instead.
    return message != null ? message : directory.getStatusMessage(feature);
  }

  @Override
  public void setShowLicenseInfo(boolean show)
  {
    directory.setVerbose(show);
  }

  @Override
  public String getErrorHtml()
  {
    return "<html><body>" + formatErrorMessage(mainFeature, true) + "</body></html>";
  }

  @Override
  public String formatErrorMessage(String feature, boolean changeFromHTML)
  {
    String message = getErrorMessage(feature);
    // With true, each newline becomes <br>, so a two-line message shows as two lines inside the
    // HTML body built by getErrorHtml.
    return changeFromHTML ? message.replace("\n", "<br>") : message;
  }

  @Override
  public int getStatus(String feature)
  {
    return directory.getStatus(feature);
  }

  @Override
  public boolean isTrial(String feature)
  {
    License license = directory.getLicense(feature);
    // Only the exact property value "true" marks a trial; a missing licence, a missing property or
    // any other value gives false.
    return license != null && "true".equals(license.getProperty("trial"));
  }

  @Override
  public boolean isExpiringWithin(String feature, int days)
  {
    return directory.expiresWithin(feature, days);
  }

  @Override
  public boolean isExpired(String feature)
  {
    return directory.isExpired(feature);
  }

  @Override
  public boolean isLicensed(String feature)
  {
    return directory.isLicensed(feature);
  }

  @Override
  public void refresh()
  {
    directory.reload();
  }

  @Override
  public String register(Properties licenseProps)
  {
    return directory.register(licenseProps);
  }

  @Override
  public String getSetting(String name)
  {
    License license = directory.getPrimaryLicense();
    // Settings come only from the primary licence, so with no primary licence every setting is
    // null.
    return license == null ? null : license.getProperty(name);
  }

  @Override
  public boolean isFloating()
  {
    return false;
  }

  /**
   * What a licence file says of its holder and terms.
   */
  private static class FileLicenseInfo implements LicenseInfo
  {
    /**
     * The licence file this info reads; every answer except the fixed ones comes from its
     * properties.
     */
    private final License license;

    FileLicenseInfo(License license)
    {
      this.license = license;
    }

    @Override
    public String getLicenseeName()
    {
      return license.getProperty("name");
    }

    @Override
    public Calendar getExpiryDate()
    {
      return license.getExpiryDate();
    }

    @Override
    public boolean isExpired()
    {
      return license.isExpired();
    }

    @Override
    public String[] getFeatureNames()
    {
      String features = license.getProperty("features");
      // The property is a comma-separated list: "a,b" gives two names and an absent property gives
      // an empty array, and spaces around the names are kept.
      return features == null ? new String[0] : features.split(",");
    }

    @Override
    public boolean isNetworkLicense()
    {
      return false;
    }

    @Override
    public boolean isPerSeatLicense()
    {
      // A licence that names a host or a MAC address is per-seat; one with neither is a site
      // licence, so isSiteLicense always answers the opposite of this method.
      return license.getProperty("host") != null || license.getProperty("mac") != null;
    }

    @Override
    public boolean isSiteLicense()
    {
      return !isPerSeatLicense();
    }

    @Override
    public String getLicenseType()
    {
      return license.getProperty("type");
    }

    @Override
    public String getLicenseServer()
    {
      return null;
    }

    @Override
    public String getProperty(String key)
    {
      return license.getProperty(key);
    }

    @Override
    public Calendar getIssueDate()
    {
      return null;
    }

    @Override
    public String getLicenseKey()
    {
      // The licence key is read from the licence's "serial" property.
      return license.getProperty("serial");
    }
  }
}
