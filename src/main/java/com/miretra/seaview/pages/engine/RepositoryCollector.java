/*
 * Fills a page's data element from the repository in up to three stages, driven by the request's
 * query: a repository element listing every project with its snapshot count and latest snapshot
 * name; then, with a project parameter, that project's element listing its snapshots; then, for
 * the chosen snapshot, an element holding its data and result documents. The repository is read
 * from the PageData, so it must be set there before collect, and the chosen project and snapshot
 * are stored back into it. An unknown project or snapshot id throws, while an unreadable file is
 * only logged.
 */
package com.miretra.seaview.pages.engine;

import com.miretra.seaview.ProjectEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.PageData;
import com.miretra.util.xml.Collector;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Gathers a page's data from the repository: its projects; with the parameter
 * <code>project</code>, that project's snapshots and the files of one of them (the parameter
 * <code>snapshot</code>, an id, or the latest).
 */
class RepositoryCollector implements Collector<PageData> {

  private final PageContext context;

  RepositoryCollector(PageContext context) {
    this.context = context;
  }

  @Override
  public void collect(PageData data) {
    Repository repository = data.getRepository();
    Element root = data.getElement();
    Element projects = new Element("repository").setAttribute("path", repository.getBaseUrl().toString());
    for (int i = 0; i < repository.getProjectCount(); i++) {
      ProjectEntry project = repository.getProject(i);
      Element e = describe(project);
      Snapshot latest = project.getLatestSnapshot();
      if (latest != null)
        e.setAttribute("latest", latest.getName());
      projects.addContent(e);
    }
    root.addContent(projects);

    String name = context.getParameter("project");
    if (name == null)
      return;
    ProjectEntry project = repository.findProject(name);
    if (project == null)
      throw new IllegalArgumentException("No project " + name + " in repository " + repository);
    data.setProject(project);
    Element p = describe(project);
    for (Snapshot s : project.getSnapshots()) {
      p.addContent(describe(s));
    }
    root.addContent(p);

    String id = context.getParameter("snapshot");
    // Without a snapshot parameter the latest is taken, which may be null; with one, only a
    // snapshot whose id as a string equals the parameter is chosen, e.g. snapshot=2 matches id 2.
    Snapshot snapshot = id == null ? project.getLatestSnapshot() : null;
    for (Snapshot s : project.getSnapshots()) {
      if (String.valueOf(s.getId()).equals(id))
        snapshot = s;
    }
    // Only a requested id that matched nothing throws; a project with no snapshots and no
    // parameter just stops after listing them.
    if (snapshot == null && id != null)
      throw new IllegalArgumentException("No snapshot " + id + " of project " + name);
    data.setSnapshot(snapshot);
    if (snapshot == null)
      return;
    Element files = describe(snapshot);
    try {
      // The data is read through the snapshot stored just above; any failure is logged and the
      // result files below are still tried.
      files.addContent((Element) data.getSnapshotData(true).toElement().detach());
    } catch (Exception e) {
      data.getLog().println("No data of snapshot " + snapshot + ": " + e.getMessage());
    }
    // Files ending in .hsx are read with readHsxDocument, the others as plain XML; each failing
    // file is logged and skipped, so the page still gets the rest.
    for (String file : new String[] {"summary.hsx", "violations.xml", "xs-offenders.hsx"}) {
      try {
        Document d = file.endsWith(".hsx") ? data.getResults(true).getFile(file).readHsxDocument()
            : data.getResults(true).getFile(file).readDocument(false);
        // Detaching moves the file's root element under the snapshot element, since an element can
        // belong to only one parent.
        files.addContent(d.detachRootElement());
      } catch (Exception e) {
        data.getLog().println("No " + file + " in snapshot " + snapshot + ": " + e.getMessage());
      }
    }
    root.addContent(files);
  }

  private static Element describe(ProjectEntry project) {
    return new Element("project").setAttribute("name", project.getName())
        .setAttribute("snapshots", String.valueOf(project.getSnapshots().size()));
  }

  private static Element describe(Snapshot snapshot) {
    Element e = new Element("snapshot").setAttribute("id", String.valueOf(snapshot.getId()))
        .setAttribute("name", snapshot.getName()).setAttribute("date",
            new java.text.SimpleDateFormat(Snapshot.DATE_FORMAT).format(snapshot.getDate()));
    if (snapshot.getLabel() != null)
      e.setAttribute("label", snapshot.getLabel());
    return e;
  }
}
