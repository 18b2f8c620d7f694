package com.miretra.seaview.pages;

import com.miretra.seaview.ProjectEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ClientLanguagePack;

import java.io.PrintStream;

import org.jdom.Element;

/**
 * The data of a page: an element that collectors fill, read from a repository, one of its projects
 * and one of that project's snapshots; what cannot be read is reported on a stream.
 */
public class PageData {

  private final Element element;

  private final PrintStream log;

  private ClientLanguagePack languagePack;

  private Repository repository;

  private ProjectEntry project;

  private Snapshot snapshot;

  public PageData(Element element, PrintStream log) {
    this.element = element;
    this.log = log;
  }

  public Element getElement() {
    return element;
  }

  /** Where what cannot be read is reported. */
  public PrintStream getLog() {
    return log;
  }

  public void setLanguagePack(ClientLanguagePack languagePack) {
    this.languagePack = languagePack;
  }

  public void setRepository(Repository repository) {
    this.repository = repository;
  }

  public Repository getRepository() {
    return repository;
  }

  public void setProject(ProjectEntry project) {
    this.project = project;
  }

  public ProjectEntry getProject() {
    return project;
  }

  public void setSnapshot(Snapshot snapshot) {
    this.snapshot = snapshot;
  }

  /**
   * The snapshot whose result files (violations, offenders, summary, diagrams) are read.
   *
   * @param required true to throw when no snapshot is set, false to give null
   */
  public Snapshot getResults(boolean required) {
    if (snapshot == null && required)
      throw new IllegalStateException("No snapshot" + (project == null ? "" : " of project " + project.getName()));
    return snapshot;
  }

  /**
   * The snapshot whose data (<code>data.xml</code>) is read.
   *
   * @param required true to throw when no snapshot is set, false to give null
   */
  public Snapshot getSnapshotData(boolean required) {
    return getResults(required);
  }
}
