/*
 * Answers licence checks from a Properties object, parsing dates from yyyy-MM-dd text. Host,
 * serial and mac are compared with a machine snapshot that LicenseHost.current() takes again on
 * each call. A missing property never fails a check: with no expiry or creation date the licence
 * is neither expired nor too soon, and with no host, serial or mac any machine passes.
 */
package com.miretra.util.license;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * A licence read as properties: <code>features</code>, <code>expires</code>, <code>maintenance</code>,
 * <code>created</code> (dates as yyyy-MM-dd), <code>host</code>, <code>serial</code> (computer id),
 * <code>mac</code> and <code>problem</code>.
 */
public class DefaultLicense implements License {

  private final Properties properties;

  public DefaultLicense(Properties properties) {
    this.properties = properties;
  }

  @Override
  public String getProperty(String key) {
    return properties.getProperty(key);
  }

  @Override
  public String getProblem() {
    return getProperty("problem");
  }

  @Override
  public String getExpires() {
    return getProperty("expires");
  }

  @Override
  public Calendar getExpiryDate() {
    return date("expires");
  }

  @Override
  public Calendar getMaintenanceExpiry() {
    return date("maintenance");
  }

  @Override
  public boolean isExpired() {
    Calendar expiry = getExpiryDate();
    // The parsed date is midnight of that day, so a licence that expires today already counts as
    // expired once today has begun.
    return expiry != null && expiry.before(Calendar.getInstance());
  }

  @Override
  public boolean isTooSoon() {
    Calendar created = date("created");
    return created != null && created.after(Calendar.getInstance());
  }

  @Override
  public boolean isHostIdValid() {
    String host = getProperty("host");
    return host == null || host.equalsIgnoreCase(LicenseHost.current().getHostName());
  }

  @Override
  public boolean isSerialNumberValid() {
    String serial = getProperty("serial");
    return serial == null || serial.equalsIgnoreCase(LicenseHost.current().getComputerId());
  }

  public boolean isMacAddressValid() {
    String mac = getProperty("mac");
    return mac == null || LicenseHost.current().hasMacAddress(mac);
  }

  private Calendar date(String key) {
    String value = getProperty(key);
    if (value == null)
      return null;
    try {
      Calendar c = Calendar.getInstance();
      c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(value));
      return c;
    } catch (ParseException e) {
      // A malformed date fails hard rather than reading as absent, so every date getter and date
      // check can throw IllegalStateException.
      throw new IllegalStateException("Bad date in licence: " + key + "=" + value);
    }
  }
}
