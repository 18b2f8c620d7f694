package com.miretra.lang.java.eclipse;

import com.miretra.lang.java.classpath.Classpath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.PathList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Automatically scan the eclipse workspace for projects and build the classpath
 * and source tree for each project if it is a java project.
 */
public class WorkspaceScanner {

  /**
   * Entries of all scanned projects, possibly several per project; cleared at the start of each
   * scan.
   */
  List<ClasspathEntry> projects = new ArrayList<ClasspathEntry>();

  /**
   * Simply dig out all the enabled output paths and convert them to a Classpath object
   */
  public Classpath getClasspath() {
    List list = new ArrayList();

    for(int i = 0; i < projects.size(); i++) {

      // Entries with no output path, or disabled by disableProject, are left out of the classpath.
      if(projects.get(i).outputPath != null && projects.get(i).isEnabled())
        list.add(projects.get(i).outputPath);
    }

    return Classpath.create(list, null);
  }


  /**
   * Combine all the source tree into one PathList Object
   */
  public PathList getSourceTree() {
    PathList pl = new PathList();

    for(int i = 0; i < projects.size(); i++) {

      if(projects.get(i).sourcePath != null)
        pl.addPath(projects.get(i).sourcePath);
    }

    return pl;
  }

  /**
   * Rescan the eclipse workspace
   * First clear all the old entries and walk through every sub folder under
   * the workspace to see if it's legal eclipse java project. If it is,then
   * dig out the classpath and sourcetree configuration from .classpath
   */
  public void scan(File workspace) {
    projects.clear();
    scanDirectory(workspace);
  }

  /**
   * Recursively walk through the workspace directory and any children folders
   */
  private void scanDirectory(File workspace) {
    // Plain files and any folder named .metadata are skipped, along with everything below them.
    if(workspace.isDirectory() && !workspace.getName().equals(".metadata")) {

      try {
        EclipseProject project = new EclipseProject(workspace);
        this.projects.addAll(project.getEntries());

        // A readable project is not searched further unless it also holds a pom.xml, so nested
        // modules are still found. Folders without .classpath, and unreadable projects, are always
        // searched.
        if(!new File(workspace, "pom.xml").exists()) {
          return;
        }
      } catch(MissingClasspathException ignored) {
      } catch(Exception ex) {
        HeadwayLogger.info("Invalid Eclipse Project " + workspace.getAbsolutePath());
      }

      // A folder that cannot be listed is skipped.
      File[] children = workspace.listFiles();
      for(int i = 0; children != null && i < children.length; i++) {
        File child = children[i];

        if(child.isDirectory())
          scanDirectory(child);
      }
    }
  }

  /**
   * Get all the eclipse projects discovered from workspace
   */
  public List<ClasspathEntry> getProjects() {
    return projects;
  }

  /**
   * Disable a project with the given name from classpath
   */
  public void disableProject(String name) {
    // Only the first entry with that name is disabled; a project with several output entries keeps
    // the others. A null name does nothing.
    for(int i = 0; name != null && i < projects.size(); i++) {

      if(name.equals(projects.get(i).projectName)) {
        projects.get(i).setEnabled(false);
        break;
      }
    }
  }


  /** Remove a project with the given name from the classpath. */
  public void removeProject(String name) {
    // Only the first matching entry is removed, so other entries of the same project stay. A null
    // name does nothing.
    for(int i = 0; name != null && i < projects.size(); i++) {

      if(name.equals(projects.get(i).projectName)) {
        projects.remove(i);
        break;
      }
    }
  }
}
