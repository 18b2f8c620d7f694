/*
 * Models a project repository rooted at a base URL, whose repository.xml lists the projects and a
 * threshold configuration. load fetches that file straight from the base URL, keeps the parsed
 * document, and builds a sorted list of ProjectEntry objects; on the first load only, it also
 * builds the composite XS threshold. Subclasses supply the base URL and the streams. addProject
 * edits the kept document, writes it back through save and then calls load again, so load must run
 * before addProject or save.
 */
package com.miretra.seaview;

import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.Scope;
import com.miretra.foundation.metrics.CompositeMetric;
import com.miretra.foundation.metrics.MetricThreshold;
import com.miretra.foundation.metrics.ThresholdEntry;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.StreamUtil;
import com.miretra.util.model.Model;
import com.miretra.util.xml.XmlUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Repository of projects described by a repository.xml file found at a base
 * URL.
 */
public abstract class Repository extends Model {

  protected final ClientLanguagePack context;

  /**
   * Cleared and refilled by each load, in ProjectEntry's natural order.
   */
  protected final List projects = new ArrayList(); // List<ProjectEntry>

  private MetricThreshold threshold;

  /**
   * The last loaded repository.xml; addProject and save change and write this instance.
   */
  protected Document document;

  public Repository(ClientLanguagePack ctx) {
    super(false);

    context = ctx;
  }

  abstract public URL getBaseUrl();

  abstract protected InputStream openInputStream(String path, boolean checkCompatibility);

  abstract protected OutputStream openOutputStream(String path);

  public final void load() {

    projects.clear();

    InputStream input = null;

    try {
      // Read through a URLConnection on the base URL with caching off, not through
      // openInputStream, so each load sees the file as it currently is.
      URL url = new URL(getBaseUrl().toString() + "/" + "repository.xml");

      URLConnection c = url.openConnection();
      c.setUseCaches(false);

      input = c.getInputStream();

      // Set on the shared static builder, so it also applies to readDocument and to every other
      // repository.
      builder.setReuseParser(false);
      document = builder.build(input);

      Element root = document.getRootElement();

      // The threshold is parsed only once and kept across later loads, so edits to
      // xs-configuration take effect only in a new Repository.
      if (this.threshold == null)
        this.threshold = parseThreshold(XmlUtils.requireChild(root, "xs-configuration"));

      Iterator entries = document.getRootElement().getChildren("project").iterator();
      while (entries.hasNext()) {
        projects.add(new ProjectEntry(this, (Element) entries.next()));
      }

      // Requires ProjectEntry to be Comparable; otherwise the sort throws ClassCastException.
      Collections.sort(projects);

    } catch (Throwable t) {
      // Parse and I/O errors propagate unchecked; because the list was cleared first, a failed
      // load leaves it empty or partly filled.
      throw sneakyThrow(t);
    } finally {
      StreamUtil.closeQuietly(input);
    }

  }

  private MetricThreshold parseThreshold(Element parent) throws DataConversionException {

    List entries = new ArrayList();

    Iterator thresholds = parent.getChildren("entry").iterator();
    while (thresholds.hasNext()) {
      Element threshold = (Element) thresholds.next();

      String metricKey = XmlUtils.requireAttribute(threshold, "metric").getValue();
      String scopeID = XmlUtils.requireAttribute(threshold, "scope").getValue();
      // getIntValue raises DataConversionException when the threshold attribute is not an integer.
      int value = XmlUtils.requireAttribute(threshold, "threshold").getIntValue();

      Metric metric = Metric.getMetric(metricKey);
      Scope scope = Scope.getScope(scopeID);

      entries.add(new ThresholdEntry(metric, value, scope));
    }

    CompositeMetric xs = new CompositeMetric("XS", entries);
    return new MetricThreshold(xs, 0.0);

  }

  /**
   * Related context root
   */
  public final ClientLanguagePack getContext() {
    return context;
  }

  public final MetricThreshold getThreshold() {
    // Throws until a load has parsed the threshold configuration.
    if (threshold == null)
      throw new IllegalStateException("Repository does not have a threshold metric!");
    return threshold;
  }

  public final CompositeMetric getThresholdMetric() {
    return (CompositeMetric) getThreshold().getMetric();
  }

  public final int getProjectCount() {
    return projects.size();
  }

  public final ProjectEntry getProject(int i) {
    return (ProjectEntry) projects.get(i);
  }

  /**
   * @return <code>ProjectEntry</code> with the specified <code>name</code>
   *         or null if not found
   */
  public final ProjectEntry findProject(String name) {
    for (int i = 0; i < getProjectCount(); i++) {
      ProjectEntry project = getProject(i);
      if (project.getName().equals(name))
        return project;
    }

    return null;
  }

  public final int indexOfProject(ProjectEntry project) {
    for (int i = 0; i < getProjectCount(); i++) {
      if (project == getProject(i))
        return i;
    }

    return -1;
  }

  @Override
  public final boolean equals(Object o) {
    // Repositories are equal when their base URLs are equal, and hashCode agrees; URL.equals may
    // resolve host names.
    return (o instanceof Repository) ? getBaseUrl().equals(((Repository) o).getBaseUrl()) : false;
  }

  @Override
  public final int hashCode() {
    return getBaseUrl().hashCode();
  }

  protected final InputStream readStream(RepositoryLocator locator) {
    return openInputStream(locator.getLocation(), false);
  }

  protected final OutputStream writeStream(RepositoryLocator locator) {
    return openOutputStream(locator.getLocation());
  }

  protected final Document readDocument(RepositoryLocator locator, boolean checkCompatibility) {

    InputStream input = null;

    try {
      // Opens through the locator itself rather than openInputStream, passing the compatibility
      // flag along.
      input = locator.openStream(checkCompatibility);

      return builder.build(input);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    } finally {
      StreamUtil.closeQuietly(input);
    }
  }

  /**
   * Adds a project to repository.xml, in a folder named after it (or numbered when another
   * project has that folder), and reloads the repository.
   *
   * @return the entry of the new project
   */
  public final ProjectEntry addProject(String name) {
    Element project = new Element("project");
    project.setAttribute("name", name);
    // Characters other than letters, digits, dot, underscore and hyphen become underscores, so "My
    // Project" gives "My_Project". If an existing project already uses that path, the project
    // count is appended once, e.g. "My_Project-3" with three projects.
    String path = name.replaceAll("[^A-Za-z0-9._-]", "_");
    for (int i = 0; i < getProjectCount(); i++) {
      if (path.equals(getProject(i).getPath())) {
        path = path + "-" + getProjectCount();
        break;
      }
    }
    project.setAttribute("path", path);
    // Requires a prior load, since the element is added to the loaded document.
    document.getRootElement().addContent(project);
    save();
    // Reloading rebuilds the entries from the saved file; findProject then returns the first entry
    // with that name in sorted order.
    load();
    return findProject(name);
  }

  /**
   * Writes repository.xml as the loaded document now stands.
   */
  public final void save() {
    // Writes through the subclass stream, pretty-printed; errors propagate unchecked and the
    // stream is closed in every case.
    OutputStream output = openOutputStream("repository.xml");
    try {
      new XMLOutputter(Format.getPrettyFormat()).output(document, output);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    } finally {
      StreamUtil.closeQuietly(output);
    }
  }

  public final String getPath() {
    return urlToPath(getBaseUrl());
  }

  @Override
  public final String toString() {
    return getPath();
  }

  public static final String urlToPath(URL url) {

    String path = url.toString();

    // Only the six characters "file:/" are removed and one trailing slash trimmed, so
    // "file:/C:/repos/main/" becomes "C:/repos/main", while other schemes keep their prefix.
    if (path.startsWith("file:/"))
      path = path.substring(6);

    if (path.endsWith("/"))
      path = path.substring(0, path.length() - 1);

    return path;
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * One parser shared by all Repository instances; the static block below configures it when the
   * class loads.
   */
  private static final SAXBuilder builder = new SAXBuilder();

  static {
    // do not resolve external entities in parsed documents
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  }

}
