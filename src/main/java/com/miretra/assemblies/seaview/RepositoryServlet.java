package com.miretra.assemblies.seaview;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * A servlet over a repository folder, named by the init parameter <code>baseDir</code>.
 */
public abstract class RepositoryServlet extends HttpServlet {

  /** The repository folder, or null when none is named. */
  protected File baseDir;

  @Override
  public void init() throws ServletException {
    String dir = getInitParameter("baseDir");
    baseDir = dir == null ? null : new File(dir).getAbsoluteFile();
  }
}
