package com.miretra.brands;

import com.miretra.util.license.LicenseSpace;

import java.io.File;

/**
 * The brand the program is sold under: its names, licensing hooks and switches.
 */
public class Branding {

  private static final Branding brand = new Branding();

  public static Branding getBrand() {
    return brand;
  }

  public String getAppName() {
    return "Security";
  }

  /**
   * The prefix of the program's option, log and settings files.
   */
  public String getINIFilePrefix() {
    return "security";
  }

  public String getSmallLogoPath(String language) {
    return "/images/logo-small.png";
  }

  public String getEmailForSupport() {
    return "support@localhost";
  }

  /** The folder name suggested for a repository. */
  public String getDefaultRepository() {
    return getINIFilePrefix() + "-repository";
  }

  /**
   * The licence feature of an application feature under this brand.
   */
  public String getBrandedFeature(String feature) {
    return feature;
  }

  /**
   * The feature the desktop program needs.
   */
  public String getClientFeature() {
    return "client";
  }

  /**
   * A licence space of the brand's own, or null to use the program's.
   */
  public LicenseSpace getPrimaryLicenseSpace(File directory, String language, String feature) {
    return null;
  }

  /**
   * True when the brand licenses through the native licence library, where it is shipped.
   */
  public boolean isConfiguredOnNALP() {
    return true;
  }

  /**
   * The resources of the trial guide, or null when the brand offers no trial.
   */
  public String getTrialGuideResources() {
    return null;
  }

  /**
   * Whether the window shows the codemap and its tools.
   */
  public boolean isCodemapEnabled() {
    return true;
  }

  public boolean isStudio() {
    return false;
  }

  public boolean canCheckForUpdates() {
    return false;
  }

  public boolean externalSourceViewerAvailable() {
    return false;
  }

  /** The developer guide's address, or null for none. */
  public String getDevGuideURL() {
    return null;
  }

  /** The tutorials' address, or null for none. */
  public String getTutorialURL() {
    return null;
  }

  /** The web application's address, or null for none. */
  public String getWebAppProductURL() {
    return null;
  }

  public String getBuyText(boolean html) {
    String text = "To buy a licence, contact " + getEmailForSupport() + ".";
    return html ? "<p>" + text + "</p>" : text;
  }

  public String getLicenseErrorMessage(String licenseDirectory, String buyText, String error, String computerId) {
    return "No valid " + getAppName() + " licence: " + error + "\n"
        + "Licence directory: " + licenseDirectory + "\n"
        + "Computer id: " + computerId + "\n"
        + buyText;
  }
}
