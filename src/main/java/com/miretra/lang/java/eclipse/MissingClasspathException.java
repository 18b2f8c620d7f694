package com.miretra.lang.java.eclipse;

/**
 * A special Exception to inform the WorkspaceScanner that this project directory
 * doesnot contain .classpath ,so it's not a legal eclipse java project
 */
public class MissingClasspathException extends UnsupportedOperationException {
  /**
   * Unchecked, so it passes through EclipseProject's constructor without being declared.
   */
  public MissingClasspathException() {
    super("This project doesnot contain .classpath file");
  }
}
