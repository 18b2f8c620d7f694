/*
 * Holds one license file's parsed license, its status code, its granted features and any message
 * or reason. load reads the file through LicenseReader with the default codec, runs the checks in
 * a fixed order and stores the first failure as the status. The owning LicenseDirectory supplies
 * the verbose flag, the feature parsing and the extra message.
 */
package com.miretra.seaview;

import com.miretra.util.StreamUtil;
import com.miretra.util.license.DefaultLicense;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseCodec;
import com.miretra.util.license.LicenseReader;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public class LicenseFile {

  public final File file;

  /**
   * possibly null
   */
  public License license;

  /**
   * Any of: -
   * <ul>
   * <li>1 ... invalid
   * <li>2 ... not valid for this machine
   * <li>3 ... expired
   * <li>4 ... valid
   * <li>7 ... creation date after today
   * <li>8 ... problem reported by the license
   * </ul>
   */
  public int status;

  /**
   * Features granted by the license
   */
  public Set features;

  /**
   * Possibly null message. If an invalid license file is present, this will be
   * its associated message.
   */
  public String message;

  /**
   * Possibly null reason why the license is not valid for this machine
   */
  String reason;

  final LicenseDirectory owner;

  protected LicenseFile(LicenseDirectory owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  protected void load() {
    this.logInfo("Reading license file " + this.file.getAbsolutePath());

    // readLicense yields null on any read or decode failure, which is recorded as status 1 with no
    // features.
    license = readLicense();

    if (license == null) {
      status = 1;

      features = Collections.EMPTY_SET;

      message = "Not valid for this application";
    } else {

      // The checks run in priority order and stop at the first failure: a license that is both
      // expired and issued for another host gets status 3, not 2.
      if (license.getProblem() != null) {
        status = 8;
        logError(license.getProblem());
      } else if (license.isExpired()) {
        status = 3;
        logError("Expired");
      } else if (license.isTooSoon()) {
        status = 7;
        logError("Too soon (creation date after today)");
      } else if (!(license.isHostIdValid())) {
        status = 2;
        reason = "Not valid for this machine (id)";
        logError("Not valid for this machine (id)");
      } else if (!(license.isSerialNumberValid())) {
        status = 2;
        reason = "Not valid for this machine (serial number)";
        logError("Not valid for this machine (serial number)");
      } else {

        status = checkMacAddress();

      }

      // Set for every readable license; a non-null message makes findLicenseFile skip this file
      // unless allowExpired is passed.
      message = owner.getExtraInfo(license);
      if (message != null)
        logError(message);

      features = Collections.unmodifiableSet(owner.getFeatures(license));

      if (owner.verbose) {
        logProperty("Language", license.getProperty("language"));
        logProperty("Features", features.toString());
        logProperty("Expires", license.getExpires());
        logProperty("Host", license.getProperty("host"));
        logProperty("Mac", license.getProperty("mac"));
      }
    }

  }

  protected License readLicense() {

    java.io.FileInputStream fis = null;
    try {
      fis = new java.io.FileInputStream(file);
      // The stream is closed in finally whether reading succeeds or not.
      return new LicenseReader(LicenseCodec.getDefault()).read(fis);
    } catch (Exception e) {
      return null;
    } finally {
      StreamUtil.closeQuietly(fis);
    }
  }

  protected int checkMacAddress() {
    try {
    // Mac address validation needs the DefaultLicense type; any failure to check it is treated as
    // not valid for this machine, status 2.
    if (((DefaultLicense) license).isMacAddressValid()) {
      return 4;
    } else {
      reason = "Not valid for this machine (mac address)";

      logError("Not valid for this machine (mac address)");
      return 2;
    }
    } catch (ClassCastException cce) {
      reason = "Internal error (license not an instance of default license)";

      logError("Eeek. License not an instance of DefaultLicense! Didn't expect that...");
      return 2;
      
    } catch (Exception e) {
      reason = "Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6";

      logError("Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6");
      return 2;
    }
  }

  private void logProperty(String property, String value) {
    String s = property + ": ";

    if (value != null)
      s += value;

    logInfo(s);

  }

  private void logInfo(String s) {
    if (owner.verbose)
      com.miretra.logging.HeadwayLogger.info("[License info] " + s);
  }

  private void logError(String s) {
    // Errors are logged whatever the verbose flag, through HeadwayLogger.info rather than warning.
    com.miretra.logging.HeadwayLogger.info("[License error] " + "License file rejected: " + s + " ("
        + file.getAbsolutePath() + ")");
  }

}
