package com.miretra.seaview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * A project of a repository: its <code>&lt;project name path&gt;</code> element in repository.xml
 * and its snapshots, each a <code>&lt;snapshot id label date path&gt;</code> child whose files lie
 * in <code>&lt;project path&gt;/&lt;snapshot path&gt;/</code>.
 */
public class ProjectEntry implements Comparable<ProjectEntry> {

  private final Repository repository;

  private final Element element;

  private final List<Snapshot> snapshots = new ArrayList<Snapshot>();

  public ProjectEntry(Repository repository, Element element) {
    this.repository = repository;
    this.element = element;
    for (Object o : element.getChildren("snapshot")) {
      snapshots.add(new Snapshot(this, (Element) o));
    }
  }

  public Repository getRepository() {
    return repository;
  }

  public String getName() {
    return element.getAttributeValue("name");
  }

  /** The folder of the project's files, relative to the repository's base. */
  public String getPath() {
    return element.getAttributeValue("path");
  }

  /** The snapshots, in the order they were published. */
  public List<Snapshot> getSnapshots() {
    return snapshots;
  }

  /** The most recent snapshot by date, or null if there is none. */
  public Snapshot getLatestSnapshot() {
    Snapshot latest = null;
    for (Snapshot s : snapshots) {
      if (latest == null || !s.getDate().before(latest.getDate()))
        latest = s;
    }
    return latest;
  }

  /** The model of the latest snapshot. */
  public ModelProvider getModelProvider() {
    return getLatestSnapshot().getModelProvider();
  }

  /**
   * The snapshot with the label, or with the date when a date is given; null if none.
   */
  public Snapshot findSnapshot(String label, Date date) {
    for (Snapshot s : snapshots) {
      if ((label != null && label.equals(s.getLabel())) || (date != null && date.equals(s.getDate())))
        return s;
    }
    return null;
  }

  /**
   * Adds a snapshot to the project's element; it is kept when the repository is saved.
   */
  public Snapshot addSnapshot(String label, Date date) {
    int id = 1;
    for (Snapshot s : snapshots) {
      id = Math.max(id, s.getId() + 1);
    }
    Element e = new Element("snapshot");
    e.setAttribute("id", String.valueOf(id));
    if (label != null)
      e.setAttribute("label", label);
    e.setAttribute("date", new SimpleDateFormat(Snapshot.DATE_FORMAT).format(date));
    e.setAttribute("path", "s" + id);
    element.addContent(e);
    Snapshot snapshot = new Snapshot(this, e);
    snapshots.add(snapshot);
    return snapshot;
  }

  /**
   * Drops a snapshot from the project's element; its files are left.
   */
  public void removeSnapshot(Snapshot snapshot) {
    element.removeContent(snapshot.getElement());
    snapshots.remove(snapshot);
  }

  @Override
  public int compareTo(ProjectEntry o) {
    return getName().compareTo(o.getName());
  }

  @Override
  public String toString() {
    return getName();
  }
}
