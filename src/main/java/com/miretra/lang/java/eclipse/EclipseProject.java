package com.miretra.lang.java.eclipse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads a project directory's .classpath and turns its output and src entries into ClasspathEntry
 * objects, at most one per distinct output path.
 */
class EclipseProject {
  private String projectName;
  private File projectDir;
  private File classpathFile = null; //.classpath file

  List<ClasspathEntry> entries = new ArrayList<ClasspathEntry>();

  public EclipseProject(File projectDir) throws JDOMException, IOException {
    this.projectDir = projectDir;
    this.projectName = this.projectDir.getName();
    this.classpathFile = new File(this.projectDir, ".classpath");

    // Thrown before any parsing, so the scanner can tell a plain folder from a project whose
    // .classpath fails to parse.
    if(!classpathFile.exists())
      throw new MissingClasspathException();

    SAXBuilder builder = new SAXBuilder();
    Document doc = builder.build(classpathFile);
    Element classpathElement = doc.getRootElement();

    List elements = classpathElement.getChildren("classpathentry");
    String output = null;
    String src = null;
    Iterator it = elements.iterator();
    while(it.hasNext()) {
      Element element = (Element) it.next();

      if(element.getAttributeValue("kind").equals("output")) {

        if(element.getAttributeValue("path") != null) {
          output = new File(projectDir, element.getAttributeValue("path")).getAbsolutePath();
        }
      } else if(element.getAttributeValue("kind").equals("src")) {

        if(element.getAttributeValue("path") != null) {
          //if we have an output attribute,we add the output path as is
          //but if no output attr,the output path will be default project output
          File srcFile = new File(projectDir, element.getAttributeValue("path"));

          if(element.getAttributeValue("output") != null) {
            addEntry(new File(projectDir, element.getAttributeValue("output")).getAbsolutePath(),
                srcFile.getAbsolutePath());
          } else {

            // Only the first src folder that has neither its own output nor combineaccessrules is
            // paired with the default output; later such folders are dropped.
            if(src == null && element.getAttributeValue("combineaccessrules") == null) {
              src = srcFile.getAbsolutePath();
            }
          }
        }
      }
    }

    // The default output entry is added last, so a src entry with an explicit output at the same
    // path keeps its own source. src may still be null here.
    if(output != null)
      addEntry(output, src);
  }

  /**
   * Add a new classpathentry to the list unless one with the same output path
   * is already there
   */
  private void addEntry(String output, String src) {
    // Paths are compared as absolute path strings; the first entry for an output path keeps its
    // source path.
    for(int i = 0; i < entries.size(); i++) {
      ClasspathEntry entry = entries.get(i);

      if(entry.outputPath.equals(output)) {
        return;
      }
    }

    entries.add(new ClasspathEntry(projectName, output, src));
  }

  /**
   * Returns the classpath entries read from the .classpath file; each project
   * may have more than one classpath entry
   */
  public List<ClasspathEntry> getEntries() {
    return entries;
  }
}
