/*
 * Manages licenses read from the files in one directory plus a list of extra file paths.
 * loadLicenses, called by reload, lists and sorts the directory and wraps each file whose
 * lowercased name ends with the extension in a LicenseFile. It loads each one and picks the
 * primary license for the main feature. Every query goes through findLicenseFile, which matches a
 * feature against each loaded file's feature set and prefers a file with no expiry date, or else
 * the latest expiry. hasExpiry, expiresWithin, isExpired and isValid reread all files before
 * answering.
 */
package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.io.FileUtils;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseHost;
import com.miretra.util.license.LicenseManager;
import com.miretra.util.time.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Loads the license(s) from a specified directory, and makes them available to
 * programs.
 */
public class LicenseDirectory implements LicenseManager {

  /**
   * The directory containing the license file.
   */
  protected final File directory;

  /**
   * Paths of extra license files checked in addition to the directory.
   */
  protected final List extraFiles = new ArrayList();

  /**
   * Feature used to select the primary license.
   */
  protected final String mainFeature;

  /**
   * Extension for license files.
   */
  protected final String extension;

  /**
   * The license files loaded by the last reload, valid or invalid.
   */
  protected final List loaded = new ArrayList();

  /**
   * Enables verbose logging of license details.
   */
  boolean verbose;

  /**
   * 
   * @param LicenseDirectory is the directory to load from.
   */
  public LicenseDirectory(File LicenseDirectory, String mainFeature, String extension) {
    // Rejects null, missing or non-directory paths up front, so later listFiles calls have a real
    // directory to read.
    if (LicenseDirectory == null || !LicenseDirectory.exists() || !LicenseDirectory.isDirectory())
      throw new IllegalArgumentException("Invalid license directory " + LicenseDirectory);

    this.directory = LicenseDirectory;
    this.mainFeature = mainFeature;
    this.extension = extension;
  }

  @Override
  public void reload() {
    loadLicenses(mainFeature, false);
  }

  public void loadLicenses(String preferredFeature, boolean forceValid) {

    // 1. read directory of license files
    loaded.clear();
    // listFiles returns null on an I/O error; in that case only the extra files are loaded.
    File[] files = directory.listFiles();
    if (files != null) {
      FileUtils.sort(files);

      int i;
      for (i = 0; i < files.length; i++) {

        File file = files[i];

        // The file name is lowercased before the suffix test, so with extension ".lic" a file
        // named KEY.LIC is loaded as well.
        if (file.getName().toLowerCase().endsWith(extension)) {

          LicenseFile lf = createLicenseFile(file);

          // Every matching file is kept even when it fails to load; its status then records why,
          // and getStatusMessage can report it.
          lf.load();

          // add to list
          loaded.add(lf);
        }
      }

    }

    // 1.1 go through extras
    for (int i = 0; i < extraFiles.size(); i++) {

      File file = new File((String) extraFiles.get(i));

      // An extra path is skipped silently if its file does not exist or lacks the extension.
      if (file.exists() && file.getName().toLowerCase().endsWith(extension)) {

        LicenseFile lf = createLicenseFile(file);
        lf.load();

        // add to list
        loaded.add(lf);
      }
    }

    // 2. find primary
    primary = findLicenseFile(preferredFeature, false, false);
  }

  @Override
  public String register(Properties props) {
    throw new RuntimeException("public String register(Properties properties) not implemented for "
        + getClass());
  }

  @Override
  public String getLicenseProperty(String key) {
    throw new RuntimeException("public String getLicenseProperty(String key) not implemented for "
        + getClass());
  }

  @Override
  public void dispose() {
    // do nothing ...
  }

  /**
   * override for more detailed reporting.
   */
  protected String getExtraInfo(License license) {
    return null;
  }

  /**
   * Splits the comma-separated "features" property without trimming, so "a,b" yields {a, b} while
   * "a, b" yields {"a", " b"}; an absent or empty property gives an empty set.
   */
  protected Set getFeatures(License license) {
    Set features = new HashSet();

    String s = license.getProperty("features");
    if (s != null && s.length() > 0) {

      StringTokenizer st = new StringTokenizer(s, ",");
      while (st.hasMoreTokens())
        features.add(st.nextToken());
    }

    return features;
  }

  // PUBLIC METHODS

  @Override
  public final String getLicenseLocation() {
    return directory.getAbsolutePath();
  }

  // INTERNAL METHODS

  public final int getLoadedCount() {
    return loaded.size();
  }

  protected final LicenseFile getLicenseFile(int i) {
    return (LicenseFile) loaded.get(i);
  }

  /**
   * Primary license file
   */
  private LicenseFile primary;

  @Override
  public final License getPrimaryLicense() {
    return primary != null ? primary.license : null;
  }

  @Override
  public String getPrimaryLicenseName() {
    // Assumes the last load found a primary license file.
    return primary.file.getName();
  }

  /**
   * 
   * @param forFeature -
   *          the feature to check. A <code>null</code> feature is never
   *          licensed.
   */
  @Override
  public final boolean isLicensed(String forFeature) {

    // Licensed only when a matching file is found and its license is neither expired nor reporting
    // a problem; a null feature never matches.
    LicenseFile lf = findLicenseFile(forFeature, false, false);
    return lf != null && !lf.license.isExpired() && lf.license.getProblem() == null;
  }

  @Override
  public final License getLicense(String forFeature) {

    LicenseFile lf = findLicenseFile(forFeature, false, false);
    return (lf != null && !lf.license.isExpired() && lf.license.getProblem() == null ? lf.license : null);

  }

  @Override
  public final String getExpires(String forFeature) {

    LicenseFile lf = findLicenseFile(forFeature, false, false);
    // Unlike isLicensed, this returns the expiry text of the chosen file even when that license is
    // expired or reports a problem.
    return (lf != null ? lf.license.getExpires() : null);

  }

  @Override
  public final Calendar getExpiryDate(String forFeature) {

    LicenseFile lf = findLicenseFile(forFeature, false, false);
    return (lf != null ? lf.license.getExpiryDate() : null);

  }

  public final Calendar getMaintenanceExpiry(String forFeature) {

    LicenseFile lf = findLicenseFile(forFeature, false, false);
    return (lf != null ? lf.license.getMaintenanceExpiry() : null);

  }

  @Override
  public final String getStatusMessage(String forFeature) {

    // 0. didn't find any files at all?
    if (loaded.size() == 0)
      return "No license file(s) in directory " + directory.getAbsolutePath() + ".";

    // Both relaxed flags are set, so files that carry a message or fail the machine check are
    // still found and their reason can be reported.
    LicenseFile lf = findLicenseFile(forFeature, true, true);
    if (lf != null) {

      // special case for problem reported
      if (lf.status == 8 && lf.license != null && lf.license.getProblem() != null)
        return lf.license.getProblem();

      // expired
      if (lf.status == 3)
        return "Sorry, license in \"" + lf.file.getName() + "\" has expired.";

      // wrong machine
      if (lf.status == 2)
        return (lf.reason != null ? lf.reason : "Sorry, license in \"" + lf.file.getName()
            + "\" not valid for this machine.");

      // invalid
      if (lf.status == 1)
        return "Sorry, invalid license in \"" + lf.file.getName() + "\".";

      // default message
      return lf.message != null ? lf.message : "The feature '" + forFeature
          + "' is not licensed.";
    }

    // Reached when no file matches the feature, a null feature included; a note is added when the
    // branded build feature is licensed.
    String extra = "";
    if (isLicensed(Branding.getBrand().getBrandedFeature("build")))
      extra = "Licensed for build.";
    return "Unlicensed feature: " + forFeature + ". " + extra;
  }

  @Override
  public final String getErrorMessage(String forFeature, boolean force) {

    // Uses the same lookup and status order as getStatusMessage but gives shorter messages, and
    // returns null when no file matches or the chosen file's status has no message here, such as
    // 4.
    LicenseFile lf = findLicenseFile(forFeature, true, true);
    if (lf != null) {

      // special case for problem reported
      if (lf.status == 8 && lf.license != null && lf.license.getProblem() != null)
        return lf.license.getProblem();

      // expired
      if (lf.status == 3)
        return "Sorry, license has expired";

      // wrong machine
      if (lf.status == 2)
        return (lf.reason != null ? lf.reason : "Sorry, license not valid for this machine");

      // invalid
      if (lf.status == 1)
        return "Sorry, invalid license file";

    }

    return null;

  }

  @Override
  public final int getStatus(String preferredFeature) {
    // Version errors are not admitted here, so the result is 3 (expired), 4 (valid) or 5.
    LicenseFile lf = findLicenseFile(preferredFeature, true, false);
    // 5 means no matching license file
    return lf != null ? lf.status : 5;
  }

  /**
   * Returns null for a null feature. A file qualifies when its license was read, its features
   * contain the feature exactly or by wildcard, it has no message (or allowExpired is set), and
   * its status is 3 or 4 (or 2 when allowVersionError is set). A qualifying license with no expiry
   * date is returned at once. Otherwise the latest expiry date wins, and on equal dates the file
   * found first in load order is kept.
   */
  protected LicenseFile findLicenseFile(String preferredFeature, boolean allowExpired,
      boolean allowVersionError) {
    LicenseFile licenseFile = null;
    if (preferredFeature == null)
      return licenseFile;

    for (int i = 0; i < getLoadedCount(); i++) {
      LicenseFile next = getLicenseFile(i);

      com.miretra.logging.HeadwayLogger.info("Checking licence file " + next.file.getName()
          + " for feature " + preferredFeature);

      if (next.license == null)
        continue;

      // does it even contain this feature?
      boolean ok = next.features.contains(preferredFeature);

      // maybe we have something like "f:xxxx*"
      if (!ok && preferredFeature.startsWith("f:")) {

        // Wildcard entries end in "*": the feature "f:abc*" matches a request for "f:abcdef"
        // because the request starts with "f:abc". Only requests starting with "f:" get this
        // check.
        Iterator them = next.features.iterator();
        while (them.hasNext() && !ok) {
          String feature = them.next().toString();

          if (feature.endsWith("*")) {
            if (preferredFeature.startsWith(feature.substring(0, feature.length() - 1)))
              ok = true;
          }

        }
      }

      if (ok) {

        // in case no message was set for the found feature
        // this is the case for valid, or invalid
        if (next.message == null || allowExpired) {

          // allowExpired only relaxes the message check above; expired files (status 3) qualify
          // here even when it is false, and callers such as isLicensed reject them afterwards.
          if (next.status == 3 || next.status == 4
              || (allowVersionError && next.status == 2)) {

            // we're in! - need to suss out if no date
            if (next.license.getExpiryDate() == null)
              return next;

            // first license
            if (licenseFile == null) {
              licenseFile = next;
            } else {
              Calendar n = next.license.getExpiryDate();
              Calendar e = licenseFile.license.getExpiryDate();

              if (n.after(e))
                licenseFile = next;
            }
          }
        }
      } else
        com.miretra.logging.HeadwayLogger.warning("Rejected License File : "
            + next.file.getAbsolutePath() + " (feature " + preferredFeature + " is not licenced)");
    }

    return licenseFile;

  }

  @Override
  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  @Override
  public boolean isVerbose() {
    return verbose;
  }

  @Override
  public boolean hasExpiry(String forFeature) {
    // Each of these checks rereads every license file from disk before answering, which also
    // replaces the primary license chosen earlier.
    reload();

    boolean result = (getExpires(forFeature) != null);
    return result;
  }

  @Override
  public boolean expiresWithin(String forFeature, int inDays) {
    reload();

    // expiry holds the maintenance expiry and today holds the license expiry date; the result is
    // false when either is missing, and otherwise true when DateUtil.daysBetween of the two is
    // below inDays.
    final Calendar expiry = getMaintenanceExpiry(forFeature);
    final Calendar today = getExpiryDate(forFeature);

    return (today != null && expiry != null && DateUtil.daysBetween(expiry, today) < inDays);
  }

  @Override
  public boolean isExpired(String forFeature) {
    reload();

    // Status 3 means the chosen license is expired; isValid below checks for 4 the same way.
    return getStatus(forFeature) == 3;
  }

  @Override
  public boolean isValid(String forFeature) {
    reload();

    return getStatus(forFeature) == 4;
  }

  /**
   * 
   * @param file -
   *          the file to create a license for.
   * @return A new LicenseFile or subclass
   */
  protected LicenseFile createLicenseFile(File file) {
    // Subclasses can override this to load each file through a LicenseFile subclass.
    return new LicenseFile(this, file);
  }

  @Override
  public String getDescription() {
    return null;
  }
  
  @Override
  public String getHostDescription() {
    return LicenseHost.current().toString();
  }
  
  @Override
  public final Boolean isNetworkLicense() { return false; }

} // LicenseDirectory
