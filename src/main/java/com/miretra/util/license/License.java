package com.miretra.util.license;

import java.util.Calendar;

/**
 * A decoded licence: its properties and the checks on them.
 */
public interface License {

  /** A problem the licence reports, or null. */
  String getProblem();

  boolean isExpired();

  /** True when the licence was created after today. */
  boolean isTooSoon();

  boolean isHostIdValid();

  boolean isSerialNumberValid();

  String getProperty(String key);

  /** The expiry as written in the licence, or null when it never expires. */
  String getExpires();

  Calendar getExpiryDate();

  Calendar getMaintenanceExpiry();
}
