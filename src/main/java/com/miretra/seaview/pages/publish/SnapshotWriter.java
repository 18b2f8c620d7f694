/*
 * Turns a model into the files of a repository snapshot and writes them. publish checks the target
 * project and any clashing snapshot, serializes the model, then has computeContents build a view,
 * compute its metrics and walk it to gather offenders, tangles and counts into data, summary,
 * offender and violation documents plus one PNG per tangle, all collected in one ordered map of
 * file name to bytes. Only after everything is computed does publish add the project or snapshot
 * and write each map entry as a snapshot file, so a failure while computing adds neither; pseudo
 * mode stops at that point instead.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.analysis.EdgeFinder;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.metrics.CompositeMetric;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.metrics.MetricsCalculator;
import com.miretra.foundation.metrics.ThresholdEntry;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Model;
import com.miretra.seaview.ModelProvider;
import com.miretra.seaview.ParserJob;
import com.miretra.seaview.ProjectEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotModel;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.StreamUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Publishes a model as a snapshot of a repository project: keeps the model and what the view of
 * the model shows against the repository's thresholds (see {@link Snapshot} for the files).
 */
class SnapshotWriter {

  private SnapshotWriter() {
  }

  /**
   * Builds the model if needed, computes the snapshot's contents and, unless only pretending,
   * writes them as a new snapshot of the project, which is added to the repository if missing. A
   * folder without a repository is initialized first.
   *
   * @param date the date of the snapshot, or null for now
   * @param overwrite whether a snapshot of the same label (or given date) is replaced
   * @throws IllegalStateException when such a snapshot exists and is not to be replaced
   */
  static void publish(ClientLanguagePack context, Model model, Repository repository, String projectName,
      String label, Date date, boolean overwrite, boolean pseudo) throws IOException {
    // A missing project name is refused before any parsing or repository work.
    if (projectName == null)
      throw new IllegalArgumentException("No repository project to publish to");
    // Only a ModelProvider can be parsed here; the full parse fills the factory read on the next
    // line.
    if (model.getModelFactory() == null && model instanceof ModelProvider)
      new ParserJob((ModelProvider) model, ParserJob.FULL).execute();
    ModelFactory modelFactory = model.getModelFactory();

    // A local folder that is not yet a repository is initialized before findProject runs, even in
    // pseudo mode.
    if (repository instanceof LocalRepository
        && !LocalRepository.isRepository(((LocalRepository) repository).getDirectory()))
      ((LocalRepository) repository).initialize();

    ProjectEntry project = repository.findProject(projectName);
    // A project that does not exist yet has no snapshots, so a first publish never clashes;
    // otherwise the label and the given date, null when none was given, are looked up.
    Snapshot existing = project == null ? null : project.findSnapshot(label, date);
    // The refusal comes before anything is computed or written.
    if (existing != null && !overwrite)
      throw new IllegalStateException("Project " + projectName + " already has the snapshot "
          + existing.getName() + "; publish with -overwrite to replace it");

    // The model is kept before the view is built, since building it adds the package nodes.
    ByteArrayOutputStream modelData = new ByteArrayOutputStream();
    SnapshotModel.write(modelFactory, modelData);

    // The same date stamps the snapshot entry and the date attributes of data.xml and summary.hsx,
    // so all three agree.
    Date when = date != null ? date : new Date();
    // Insertion order is the write order: model.hsx first, then the Diagram PNGs as walk meets
    // tangles, then the four XML files that computeContents adds last.
    Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    files.put("model.hsx", modelData.toByteArray());
    computeContents(context, modelFactory, repository.getThresholdMetric(), projectName, label, when, files);

    // Pseudo mode computes every file but writes nothing, logging only the file names.
    if (pseudo) {
      HeadwayLogger.info("Pseudo publish: " + files.keySet() + " computed for project " + projectName + ", no snapshot written");
      return;
    }

    if (project == null)
      project = repository.addProject(projectName);
    // The clashing snapshot is removed only now, after all contents are computed, right before its
    // replacement is added.
    if (existing != null)
      project.removeSnapshot(existing);
    Snapshot snapshot = project.addSnapshot(label, when);
    for (Map.Entry<String, byte[]> file : files.entrySet()) {
      // Each file is written from its bytes in one call; the finally closes the stream even when
      // the write throws, and a write failure propagates out of publish.
      OutputStream out = snapshot.getFile(file.getKey()).openOutputStream();
      try {
        out.write(file.getValue());
      } finally {
        StreamUtil.closeQuietly(out);
      }
    }
    repository.save();
    repository.load();
    HeadwayLogger.info("Published snapshot " + snapshot.getName() + " of project " + projectName + " to " + repository);
  }

  /**
   * Adds the snapshot's files, but the model, computed on the language's standard view: data.xml,
   * summary.hsx, xs-offenders.hsx, violations.xml and the tangles' diagrams.
   */
  private static void computeContents(ClientLanguagePack context, ModelFactory model, CompositeMetric xs,
      String projectName, String label, Date date, Map<String, byte[]> files) throws IOException {
    // The view is built from the model with the language pack's standard view spec, every other
    // factory argument being null.
    HiView view = HiViewFactory.create(model, null, context.getHiViewSpec(), null, null, null, null);
    MetricSet entries = xs.getEntries();
    // Metric values are calculated over the view from its root before walk and the data loop below
    // read them through getValue.
    new MetricsCalculator(entries, 0.0d).calculate(view.root, true, true);

    Element offenders = new Element("xs-offenders");
    Element violations = new Element("violations");
    // One shared array lets every recursive call of walk add to the same counters in place.
    int[] counts = new int[3]; // packages, classes, fat nodes
    walk(view.root, xs, entries, offenders, violations, counts, files);
    // The layering violations are added here as <violation> elements once the layering engine
    // gives them.
    int tangles = violations.getChildren("tangle").size();
    // walk writes exactly one diagram per tangle element, so the tangle count is also the number
    // of diagrams.
    violations.setAttribute("num-diagrams", String.valueOf(tangles));

    Element data = new Element("snapshot-data");
    describe(data, projectName, label, date);
    List<Metric> metrics = new ArrayList<Metric>();
    // Several threshold entries may share one metric; each distinct metric is listed once with its
    // value at the root, and a missing value is written as 0.0 because the conditional promotes 0
    // to double.
    for (int i = 0; i < entries.size(); i++) {
      Metric metric = entries.get(i).getMetric();
      if (!metrics.contains(metric)) {
        metrics.add(metric);
        Number value = metric.getValue(view.root);
        data.addContent(new Element("metric").setAttribute("name", metric.getName())
            .setAttribute("value", String.valueOf(value == null ? 0 : value.doubleValue())));
      }
    }

    Element summary = new Element("summary");
    describe(summary, projectName, label, date);
    summary.setAttribute("packages", String.valueOf(counts[0]));
    summary.setAttribute("classes", String.valueOf(counts[1]));
    summary.setAttribute("size", String.valueOf(view.root.getSize()));
    summary.setAttribute("tangles", String.valueOf(tangles));
    summary.setAttribute("fat-nodes", String.valueOf(counts[2]));
    // Every offender element is counted, while violations counts only children named violation,
    // separate from the tangle children.
    summary.setAttribute("xs-offenders", String.valueOf(offenders.getChildren().size()));
    summary.setAttribute("violations", String.valueOf(violations.getChildren("violation").size()));

    // The two .hsx files are deflated, the two .xml files are written as plain text.
    files.put("data.xml", toXml(data, false));
    files.put("summary.hsx", toXml(summary, true));
    files.put("xs-offenders.hsx", toXml(offenders, true));
    files.put("violations.xml", toXml(violations, false));
  }

  /**
   * Shared by data.xml and summary.hsx; the label is optional and the date uses
   * Snapshot.DATE_FORMAT, the same format RepositoryCollector uses for its snapshot elements.
   */
  private static void describe(Element e, String projectName, String label, Date date) {
    e.setAttribute("project", projectName);
    if (label != null)
      e.setAttribute("label", label);
    e.setAttribute("date", new SimpleDateFormat(Snapshot.DATE_FORMAT).format(date));
  }

  /**
   * Counts the included packages and classes under the node, lists those above a threshold and
   * the tangles among the children of each, with a diagram of each tangle.
   */
  private static void walk(ArchNode node, CompositeMetric xs, MetricSet entries, Element offenders,
      Element violations, int[] counts, Map<String, byte[]> files) throws IOException {
    // An excluded node is skipped with its whole subtree: no counts, offenders or tangles come
    // from below it.
    if (!node.isIncluded())
      return;
    if ("package".equals(node.getType()))
      counts[0]++;
    else if ("class".equals(node.getType()))
      counts[1]++;

    // A node is an offender only when the composite value is above zero; a null value counts as
    // none.
    Number excess = xs.getValue(node);
    if (excess != null && excess.doubleValue() > 0) {
      Element offender = new Element("offender").setAttribute("type", node.getType())
          .setAttribute("name", node.getFullName(false)).setAttribute("xs", String.valueOf(excess.doubleValue()));
      boolean fat = false;
      for (int i = 0; i < entries.size(); i++) {
        ThresholdEntry entry = entries.get(i);
        // An entry applies only when its scope includes the node, and only a value strictly above
        // the threshold is listed: 12.0 against 10.0 gives a metric child, 10.0 against 10.0 does
        // not.
        Number value = entry.getScope().includes(node) ? entry.getMetric().getValue(node) : null;
        if (value != null && value.doubleValue() > entry.getThreshold()) {
          offender.addContent(new Element("metric").setAttribute("name", entry.getMetric().getName())
              .setAttribute("value", String.valueOf(value.doubleValue()))
              .setAttribute("threshold", String.valueOf(entry.getThreshold())));
          // The OR keeps one flag per node, so a node exceeding several entries keyed fat is still
          // counted as one fat node.
          fat |= "fat".equals(entry.getMetric().getKey());
        }
      }
      offenders.addContent(offender);
      if (fat)
        counts[2]++;
    }

    // Only non-leaf nodes have a child graph to search, and recursion goes no further than leaves.
    if (!node.isLeaf()) {
      Graph graph = node.getChildGraph(false);
      for (List<GraphNode> tangle : EdgeFinder.tangles(graph)) {
        Element e = new Element("tangle").setAttribute("type", node.getType())
            .setAttribute("name", node.getFullName(false)).setAttribute("size", String.valueOf(tangle.size()));
        for (GraphNode item : tangle) {
          ArchNode a = (ArchNode) item.element;
          e.addContent(new Element("item").setAttribute("type", a.getType()).setAttribute("name", a.getFullName(false)));
        }
        // The index is the number of tangle elements already added, so names run Diagram0.png,
        // Diagram1.png and so on across the whole walk, each matching the position of its tangle
        // element in violations; tangles of a node come before those of its children.
        files.put("Diagram" + violations.getChildren("tangle").size() + ".png", draw(node, tangle));
        violations.addContent(e);
      }
      for (ArchNode child : node.getChildren()) {
        walk(child, xs, entries, offenders, violations, counts, files);
      }
    }
  }

  /**
   * The element is wrapped in a new Document, so it must have no parent yet; closing the stream
   * finishes the deflater so the compressed bytes are complete before they are read.
   */
  private static byte[] toXml(Element root, boolean deflate) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    OutputStream out = deflate ? new DeflaterOutputStream(bytes) : bytes;
    new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
    out.close();
    return bytes.toByteArray();
  }

  /**
   * The diagram of a tangle: its nodes on a circle, an arrow for each dependency among them.
   */
  private static byte[] draw(ArchNode parent, List<GraphNode> tangle) throws IOException {
    // A 600 px white square; the title naming the parent sits at the top left.
    int size = 600;
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, size, size);
    g.setColor(Color.BLACK);
    g.drawString("Tangle in " + parent.getFullName(false), 10, 20);
    Map<GraphNode, int[]> at = new HashMap<GraphNode, int[]>();
    for (int i = 0; i < tangle.size(); i++) {
      // Nodes are spread evenly on a circle of radius 220 around the centre: with four nodes the
      // angles 0, π/2, π and 3π/2 give centres (520,300), (300,520), (80,300) and (300,80),
      // leaving 80 px to each edge.
      double angle = 2 * Math.PI * i / tangle.size();
      at.put(tangle.get(i), new int[] {size / 2 + (int) (220 * Math.cos(angle)), size / 2 + (int) (220 * Math.sin(angle))});
    }
    g.setColor(Color.RED);
    for (GraphNode from : tangle) {
      for (Edge e : from.getEdges(0)) {
        int[] a = at.get(from);
        int[] b = at.get(e.target);
        // Edges whose target lies outside the tangle have no position and are not drawn.
        if (b != null) {
          g.drawLine(a[0], a[1], b[0], b[1]);
          double angle = Math.atan2(b[1] - a[1], b[0] - a[0]);
          // The arrowhead's tip sits 30 px short of the target's centre, its other corners 10 px
          // back at ±0.4 rad: an edge from (80,300) to (520,300) gets its tip at (490,300) and
          // corners at (481,303) and (481,297).
          int tipX = b[0] - (int) (30 * Math.cos(angle));
          int tipY = b[1] - (int) (30 * Math.sin(angle));
          g.fillPolygon(new int[] {tipX, tipX - (int) (10 * Math.cos(angle - 0.4)), tipX - (int) (10 * Math.cos(angle + 0.4))},
              new int[] {tipY, tipY - (int) (10 * Math.sin(angle - 0.4)), tipY - (int) (10 * Math.sin(angle + 0.4))}, 3);
        }
      }
    }
    // Boxes and names are drawn after every arrow so they cover the line ends at the node centres.
    for (GraphNode node : tangle) {
      int[] a = at.get(node);
      String name = ((ArchNode) node.element).getName(false);
      // Each box is 20 px tall, centred on its node and 5 px wider than the short name on each
      // side.
      int w = g.getFontMetrics().stringWidth(name) + 10;
      g.setColor(new Color(255, 255, 210));
      g.fillRect(a[0] - w / 2, a[1] - 10, w, 20);
      g.setColor(Color.BLACK);
      g.drawRect(a[0] - w / 2, a[1] - 10, w, 20);
      g.drawString(name, a[0] - w / 2 + 5, a[1] + 5);
    }
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // The image is encoded to PNG in memory; the bytes become that tangle's Diagram file.
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }
}
