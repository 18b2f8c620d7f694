/*
 * Parses an XML project file with JDOM and fills the config of a new JavaProject in turn: type and
 * options, classpath entries, pom files, excluded projects, filter patterns, then source paths.
 * Relative paths in the path options, classpath entries, poms and file source paths are resolved
 * against the project file's folder. load wraps the result in a FileLoader together with the file.
 * Read and parse errors come out as unchecked exceptions.
 */
package com.miretra.lang.java.crossref;

import com.miretra.lang.java.classpath.Classpath;
import com.miretra.seaview.FileLoader;
import com.miretra.util.model.ModelFilter;
import com.miretra.util.model.ModelOptions;
import com.miretra.util.path.FileEntry;
import com.miretra.util.path.PathList;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads a Java project file (<code>.hsp</code>) into a {@link JavaProject} and its
 * {@link FileLoader}. The file is XML; relative paths are taken from its folder:
 * <pre>
 * &lt;project name="demo" type="classpath|maven|eclipse_workspace" label="..."&gt;
 *   &lt;classpath&gt;&lt;entry path="build/classes"/&gt;&lt;entry path="lib/util.jar"/&gt;&lt;/classpath&gt;
 *   &lt;pom path="pom.xml"/&gt;
 *   &lt;excludedProject name="legacy"/&gt;
 *   &lt;filter&gt;&lt;exclude pattern="com.acme.test.*"/&gt;&lt;/filter&gt;
 *   &lt;option name="projectPath" value="workspace"/&gt;
 *   &lt;option name="detailed" value="false"/&gt;
 *   &lt;sourcepath&gt;&lt;pathentry type="file" path="src"/&gt;&lt;/sourcepath&gt;
 * &lt;/project&gt;
 * </pre>
 * The options are those {@link ProjectOptions} names.
 */
public class JavaModelLoader {

  /** Options whose values are paths. */
  private static final String[] PATH_OPTIONS = {"projectPath", "namemap"};

  public FileLoader load(File file) {
    return new FileLoader(loadProject(file), file);
  }

  public JavaProject loadProject(File file) {
    Element root;
    try {
      root = new SAXBuilder().build(file).getRootElement();
    }
    catch (IOException e) {
      // The IOException is kept as the cause, so callers need not declare a checked exception.
      throw new UncheckedIOException("Cannot read project file " + file, e);
    }
    catch (JDOMException e) {
      throw new IllegalArgumentException("Not a project file: " + file + " (" + e.getMessage() + ")");
    }
    // Made absolute first so that a bare name such as demo.hsp still has a parent folder to
    // resolve against.
    File dir = file.getAbsoluteFile().getParentFile();
    // A project file without a type attribute is read as a static classpath project.
    String type = root.getAttributeValue("type", JProjectType.STATIC_CLASSPATH.type());
    // A type string that maps to ALL is not a user project type and is rejected.
    if (JProjectType.getUserProject(type) == JProjectType.ALL) {
      throw new IllegalArgumentException("Unknown project type '" + type + "' in " + file);
    }
    // Without a name attribute, the file name is used minus a trailing .hsp, so demo.hsp gives
    // demo while demo.xml stays demo.xml.
    String name = root.getAttributeValue("name", file.getName().replaceFirst("\\.hsp$", ""));
    JavaProject project = new JavaProject(name, file);
    ProjectConfigBuilder config = project.getConfig();
    config.setLabel(root.getAttributeValue("label"));

    ModelOptions options = new ModelOptions();
    // Set before the option elements are read, so an option named type would replace it.
    options.set("type", JProjectType.getUserProject(type).type());
    for (Object o : root.getChildren("option")) {
      Element e = (Element) o;
      options.set(e.getAttributeValue("name"), e.getAttributeValue("value"));
    }
    // Only projectPath and namemap are resolved; other option values stay as written.
    for (String path : PATH_OPTIONS) {
      if (options.getString(path) != null) {
        options.set(path, resolve(dir, options.getString(path)).getPath());
      }
    }
    config.setOptions(options);

    List<String> entries = new ArrayList<String>();
    for (Object o : children(root, "classpath", "entry")) {
      entries.add(resolve(dir, ((Element) o).getAttributeValue("path")).getPath());
    }
    // With no entry elements the classpath is null rather than empty.
    config.setClasspath(entries.isEmpty() ? null : Classpath.create(entries, dir));

    List<File> poms = new ArrayList<File>();
    for (Object o : root.getChildren("pom")) {
      poms.add(resolve(dir, ((Element) o).getAttributeValue("path")));
    }
    config.setClasspathFiles(poms);

    List<String> excluded = new ArrayList<String>();
    for (Object o : root.getChildren("excludedProject")) {
      excluded.add(((Element) o).getAttributeValue("name"));
    }
    config.setExcludes(excluded);

    List<String> patterns = new ArrayList<String>();
    for (Object o : children(root, "filter", "exclude")) {
      patterns.add(((Element) o).getAttributeValue("pattern"));
    }
    // With no exclude patterns the filter is null.
    config.setFilter(patterns.isEmpty() ? null : new ModelFilter(patterns));

    PathList sourcePaths = project.getSettings().getSourcePaths();
    sourcePaths.readXml(root.getChild("sourcepath"));
    for (int i = 0; i < sourcePaths.size(); i++) {
      // Only entries of the path-list FileEntry kind are resolved; other entries keep the paths
      // read from the XML.
      if (sourcePaths.getEntry(i) instanceof FileEntry) {
        sourcePaths.setFile(i, resolve(dir, sourcePaths.getEntry(i).getPath()));
      }
    }
    return project;
  }

  private static List<?> children(Element root, String parent, String child) {
    Element p = root.getChild(parent);
    // A missing parent element gives a new empty list, so the callers' loops simply do nothing.
    return p == null ? new ArrayList<Object>() : p.getChildren(child);
  }

  private static File resolve(File dir, String path) {
    // An absolute path is kept; a relative one such as lib/util.jar with folder /p becomes
    // /p/lib/util.jar.
    File f = new File(path);
    return f.isAbsolute() ? f : new File(dir, path);
  }
}
