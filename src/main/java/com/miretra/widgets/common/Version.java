package com.miretra.widgets.common;

/**
 * A version <code>major.minor.number</code>, as the programs state their needs.
 */
public class Version extends com.miretra.widgets.app.Version {

  public Version(int major, int minor, int number) {
    super(major, minor, number);
  }
}
