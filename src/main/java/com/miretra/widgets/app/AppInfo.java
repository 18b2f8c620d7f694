package com.miretra.widgets.app;

/**
 * An application's name, title, version and icon.
 */
public class AppInfo {

  private final String name;
  private final String title;
  private final Version version;
  private final String iconPath;

  public AppInfo(String name, String title, Version version, String iconPath) {
    this.name = name;
    this.title = title;
    this.version = version;
    this.iconPath = iconPath;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public Version getVersion() {
    return version;
  }

  public String getIconPath() {
    return iconPath;
  }

  /**
   * The name the program's icon is found under, or null for none.
   */
  public String getIconName() {
    return iconPath;
  }

  @Override
  public String toString() {
    return name + " " + version;
  }
}
