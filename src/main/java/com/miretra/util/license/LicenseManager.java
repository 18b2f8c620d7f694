/*
 * Declares a licence source's operations, most of them keyed by feature name: lookup, validity,
 * expiry and status queries, messages for users, registration of new licence properties, reloading
 * and disposal.
 */
package com.miretra.util.license;

import java.util.Calendar;
import java.util.Properties;

/**
 * A source of licences, such as a directory of licence files.
 */
public interface LicenseManager {

  void reload();

  String register(Properties props);

  String getLicenseProperty(String key);

  void dispose();

  String getLicenseLocation();

  License getPrimaryLicense();

  String getPrimaryLicenseName();

  boolean isLicensed(String forFeature);

  License getLicense(String forFeature);

  String getExpires(String forFeature);

  Calendar getExpiryDate(String forFeature);

  String getStatusMessage(String forFeature);

  String getErrorMessage(String forFeature, boolean force);

  int getStatus(String preferredFeature);

  void setVerbose(boolean verbose);

  boolean isVerbose();

  boolean hasExpiry(String forFeature);

  boolean expiresWithin(String forFeature, int inDays);

  boolean isExpired(String forFeature);

  boolean isValid(String forFeature);

  String getDescription();

  String getHostDescription();

  /**
   * The boxed Boolean return type, unlike the other checks, leaves room for a null answer.
   */
  Boolean isNetworkLicense();
}
