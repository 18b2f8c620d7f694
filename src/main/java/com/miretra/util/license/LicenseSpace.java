package com.miretra.util.license;

import java.util.Calendar;
import java.util.Properties;

/**
 * Where an application's licensed features come from: licence files or a licence service.
 */
public interface LicenseSpace {

  String getComputerId();

  Boolean isManaged();

  /** Gives back any licence held; the space is not used afterwards. */
  void release();

  String getLicenseDirectory();

  String getLicenseFilePath();

  LicenseInfo getLicenseInfo();

  boolean hasFeature(String feature);

  LicenseInfo getFeatureLicenseInfo(String feature);

  String getLicenseType(String feature);

  Calendar getExpiryDate(String feature);

  String getErrorMessage(String feature);

  void setShowLicenseInfo(boolean show);

  String getErrorHtml();

  String formatErrorMessage(String feature, boolean changeFromHTML);

  int getStatus(String feature);

  boolean isTrial(String feature);

  boolean isExpiringWithin(String feature, int days);

  boolean isExpired(String feature);

  boolean isLicensed(String feature);

  /** Reads the licences again. */
  void refresh();

  /** Registers a licence; null on success, else the error. */
  String register(Properties licenseProps);

  String getSetting(String name);

  boolean isFloating();
}
