/*
 * One output folder of an Eclipse project with its optional source folder; entries start enabled,
 * and WorkspaceScanner.getClasspath leaves disabled ones out.
 */
package com.miretra.lang.java.eclipse;

public class ClasspathEntry {
  public final String projectName;
  public final String outputPath;
  public String sourcePath;
  private boolean enabled = true;

  public ClasspathEntry(String projectName, String outputPath,
      String sourcePath) {
    this.projectName = projectName;
    this.outputPath = outputPath;
    this.sourcePath = sourcePath;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
