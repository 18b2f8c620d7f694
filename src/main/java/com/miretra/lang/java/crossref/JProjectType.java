/*
 * Project kinds a model can be built from, each with a key, display name, description and
 * availability flag; getUserProject maps a free-form string to one of them by substring match.
 */
package com.miretra.lang.java.crossref;

public enum JProjectType {

  STATIC_CLASSPATH("classpath", "Static classpath",
      "Locate bytecode from a specified list of folders, jars, ears or wars.",true),
  ECLIPSE_WORKSPACE("eclipse_workspace", "Eclipse workspace",
      "Search for Eclipse .classpath project files.",true),
  MAVEN("maven", "Maven", "Discover bytecode using Maven pom.xml files",true),
  /**
   * ALL is the fallback of getUserProject and the only constant marked unavailable.
   */
  ALL("all", "all", "any",false);

  private final String type;
  private final String name;
  private final String description;
  private final boolean available;

  private JProjectType(String type, String name, String description,boolean available) {
    this.type = type;
    this.name = name;
    this.description = description;
    this.available=available;
  }

  @Override
  public String toString() {
    return name;
  }

  public String type() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public boolean isAvailable() {
    return available;
  }

  /**
   * Find the first JProjectType whose type key is contained in the given
   * string, or ALL if there is none
   */
  public static JProjectType getUserProject(String type) {
    JProjectType[] types = JProjectType.values();
    for (int i = 0; i < types.length; i++) {
      // Keys are tried in declaration order, so the first one found wins: "my-maven-app" gives
      // MAVEN, while a string holding both "classpath" and "maven" gives STATIC_CLASSPATH; type
      // must not be null.
      if(type.contains(types[i].type()))
        return types[i];
    }

    return JProjectType.ALL;
  }
}
