/*
 * Declares read access to a licence's holder, its kind (network, per-seat or site), feature names,
 * server, issue and expiry dates, key and raw properties.
 */
package com.miretra.util.license;

import java.util.Calendar;

/**
 * What a licence says about its holder and terms.
 */
public interface LicenseInfo {

  String getLicenseeName();

  Calendar getExpiryDate();

  boolean isExpired();

  String[] getFeatureNames();

  boolean isNetworkLicense();

  boolean isPerSeatLicense();

  boolean isSiteLicense();

  String getLicenseType();

  String getLicenseServer();

  String getProperty(String key);

  Calendar getIssueDate();

  String getLicenseKey();
}
