package com.miretra.widgets.app;

/**
 * A version <code>major.minor.number</code> with an optional label.
 */
public class Version implements Comparable<Version> {

  private final int major;
  private final int minor;
  private final int number;
  private final String label;

  public Version(int major, int minor, int number) {
    this(major, minor, number, null);
  }

  public Version(int major, int minor, int number, String label) {
    this.major = major;
    this.minor = minor;
    this.number = number;
    this.label = label;
  }

  /**
   * Reads the leading numbers of a version text such as "17.0.15" or "1.8.0_372"; missing parts are 0.
   *
   * @param withLabel keep the rest of the text as the label
   */
  public static Version parse(String text, boolean withLabel) {
    int[] parts = new int[3];
    int part = 0;
    int i = 0;
    while (i < text.length() && part < 3) {
      int start = i;
      while (i < text.length() && Character.isDigit(text.charAt(i)))
        i++;
      if (i == start)
        break;
      parts[part++] = Integer.parseInt(text.substring(start, i));
      if (i < text.length() && text.charAt(i) == '.')
        i++;
      else
        break;
    }
    return new Version(parts[0], parts[1], parts[2], withLabel && i < text.length() ? text.substring(i) : null);
  }

  /**
   * The label, or the version numbers when there is none.
   */
  public String getLabel() {
    return label != null ? label : major + "." + minor;
  }

  public int getNumber() {
    return number;
  }

  @Override
  public int compareTo(Version o) {
    if (major != o.major)
      return Integer.compare(major, o.major);
    if (minor != o.minor)
      return Integer.compare(minor, o.minor);
    return Integer.compare(number, o.number);
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + number;
  }
}
