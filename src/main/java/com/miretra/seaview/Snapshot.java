package com.miretra.seaview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;

/**
 * A snapshot of a repository project: the model of the project as published, and what was found
 * in it. Its files:
 * <ul>
 * <li><code>model.hsx</code>: the model (see {@link SnapshotModel});</li>
 * <li><code>data.xml</code>: the snapshot data, its totals;</li>
 * <li><code>summary.hsx</code>: the counts of what was found;</li>
 * <li><code>xs-offenders.hsx</code>: the nodes above the repository's thresholds;</li>
 * <li><code>violations.xml</code>: the tangles and violations, with <code>num-diagrams</code>
 * diagrams <code>Diagram&lt;i&gt;.png</code>.</li>
 * </ul>
 */
public class Snapshot implements Baseline {

  /** The form of the snapshot dates in repository.xml and the snapshot files. */
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

  private final ProjectEntry project;

  private final Element element;

  Snapshot(ProjectEntry project, Element element) {
    this.project = project;
    this.element = element;
  }

  Element getElement() {
    return element;
  }

  public ProjectEntry getProject() {
    return project;
  }

  public int getId() {
    return Integer.parseInt(element.getAttributeValue("id"));
  }

  /** The label, or null. */
  public String getLabel() {
    return element.getAttributeValue("label");
  }

  public Date getDate() {
    try {
      return new SimpleDateFormat(DATE_FORMAT).parse(element.getAttributeValue("date"));
    } catch (ParseException e) {
      throw new IllegalStateException("Bad snapshot date " + element.getAttributeValue("date"), e);
    }
  }

  /** The label, or the date when there is none. */
  @Override
  public String getName() {
    return getLabel() != null ? getLabel() : element.getAttributeValue("date");
  }

  /** A file of the snapshot. */
  public RepositoryLocator getFile(String name) {
    return new RepositoryLocator(project.getRepository(),
        project.getPath() + "/" + element.getAttributeValue("path") + "/" + name);
  }

  /** The model kept in the snapshot, built when a parser job runs on it. */
  public ModelProvider getModelProvider() {
    return new SnapshotModel(getFile("model.hsx"));
  }

  /** The snapshot data (<code>data.xml</code>). */
  public Element toElement() {
    return getFile("data.xml").readDocument(false).getRootElement();
  }

  @Override
  public String toString() {
    return getName();
  }
}
