/*
 * Exception for a classpath entry whose class files do not hold the classes their entries name;
 * its message names the entry's source and, when the problem supplies one, a suggested path.
 */
package com.miretra.lang.java.crossref;

import com.miretra.foundation.xb.BaseException;
import com.miretra.lang.java.classpath.ClasspathProblem;

/**
 * An exception that gives suggested fixes if possible.
 */
public class ClasspathEntryException extends BaseException {
  private final String entryPath;
  private final String suggestedPath;

  public ClasspathEntryException(ClasspathProblem problem) {
    super(problem);
    entryPath = problem.getClassFile().getSource().toString();
    suggestedPath = problem.getSuggestedPath();
  }

  @Override
  public String getMessage() {
    StringBuffer sb = new StringBuffer();
    sb.append("The classpath entry ");
    sb.append("'").append(entryPath).append("' is incorrect!");

    // The suggestion line is added only when the problem had a suggested path.
    if(suggestedPath != null) {
      sb.append("\nIt looks as though the correct setting should be '" +
          suggestedPath + "'.");
    }

    return sb.toString();
  }
}
