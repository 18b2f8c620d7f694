package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.CodemapLayerBuilder;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.CodemapService;
import com.miretra.foundation.codemap.view.LevelTable;
import com.miretra.foundation.codemap.view.ViewModelGenerator;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.restructuring.actions.ActionsManager;
import com.miretra.foundation.restructuring.actions.DefaultActionsModel;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.ParserJob;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserAdapter;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.ViewPanel;
import com.miretra.seaview.pages.DiagramPage;
import com.miretra.util.ResourceLocator;
import com.miretra.util.job.PseudoJob;
import com.miretra.widgets.painting.ImagePainter;
import com.miretra.widgets.views.SelectionSource;
import com.miretra.widgets.views.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.swing.SwingUtilities;

/**
 * The codemap of a view model: its layers of cells and the links between them, painted by a
 * diagram page. Cells are chosen with the mouse; the codemap actions (expand, collapse, grouping)
 * run on the chosen cells through the view model, and a double click opens or closes a cell of
 * an editable page. Cells can be tagged; a tagged cell is drawn with a mark. In the window's tab it
 * shows the root codemap of the open project.
 */
public class CodemapPane extends ViewPanel implements View, SelectionSource {

  /** The view the cells stand for, or null. */
  public HiView archView;

  private Layering diagram;
  private CodemapService codemap;
  private final DiagramPage page;
  private final boolean fit;
  private final String title;
  private final List<LayerNode> selection = new ArrayList<LayerNode>();
  private final Set<Long> tagged = new HashSet<Long>();
  private String message = "No project open";
  private Project project;

  /** The window's codemap tab, which shows the open project's codemap fitted to the tab. */
  public CodemapPane() {
    this(null, null, null, null, new DiagramPage((ClientLanguagePack) LanguagePackRegistry.getCurrent(),
        new ImagePainter(ResourceLocator.getDefault().resolve("/images/")), true), true, null);
  }

  /**
   * @param controller the browser the pane joins, or null
   * @param diagram the layering shown, or null for none yet
   * @param codemap the view model whose actions change the diagram, or null for none
   * @param archView the view the cells stand for, or null
   * @param fit whether a diagram larger than the pane is scaled down to fit it
   * @param title the view's title, or null for "Codemap"
   */
  public CodemapPane(BrowserController controller, Layering diagram, CodemapService codemap, HiView archView,
      DiagramPage page, boolean fit, String title) {
    this.codemap = codemap;
    this.archView = archView;
    this.page = page;
    this.fit = fit;
    this.title = title != null ? title : "Codemap";
    setBackground(Color.WHITE);
    setToolTipText("");
    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        LayerNode cell = cellAt(e.getPoint());
        if (!e.isControlDown())
          selection.clear();
        if (cell != null && !selection.remove(cell))
          selection.add(cell);
        if (cell != null && e.getClickCount() == 2 && page.isEditable())
          perform(cell.isExpanded() ? "collapse" : "expand");
        repaint();
      }
    };
    addMouseListener(mouse);
    setDiagram(diagram);
    if (controller != null)
      install(controller);
  }

  /** Shows a layering (null for none), laid out anew. */
  public void setDiagram(Layering diagram) {
    this.diagram = diagram;
    selection.retainAll(diagram == null ? new ArrayList<LayerNode>() : diagram.getNodes());
    page.layout(diagram, getFontMetrics(getFont()));
    revalidate();
    repaint();
  }

  public Layering getDiagram() {
    return diagram;
  }

  /** The page the diagram is laid out and painted on. */
  public DiagramPage getPage() {
    return page;
  }

  /** The view model shown, or null. */
  public CodemapService getCodemap() {
    return codemap;
  }

  /**
   * Runs a codemap action on the chosen cells, or on the whole codemap when none is chosen:
   * "expand" opens each chosen cell (else each top cell), "collapse" closes each chosen cell
   * (else every cell), "grouping" turns the groups on or off. The diagram is laid out again.
   */
  public void perform(String action) {
    if (codemap == null)
      return;
    List<String> ids = new ArrayList<String>();
    for (LayerNode n : selection)
      ids.add(String.valueOf(n.getId()));
    if (ids.isEmpty() && "collapse".equals(action))
      ids.add("model");
    if (ids.isEmpty() && "expand".equals(action))
      for (LayerNode n : codemap.getRuntime().getRootGrid().collectChildren(false))
        ids.add(String.valueOf(n.getId()));
    try {
      if ("grouping".equals(action)) {
        request(action, "value", codemap.getRuntime().isGrouping() ? "off" : "on");
      } else {
        for (String id : ids)
          request(action, "id", id);
      }
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    }
    setDiagram(codemap.getRuntime().getRootGrid());
  }

  /**
   * Finds a view node by its full name as the view model's find-by-fqname action does: the cells
   * that hold it are opened and its cell is chosen.
   *
   * @return false, with nothing changed, when the codemap has no node of that name
   */
  public boolean find(String name) {
    ArchNode node = archView == null ? null : archView.findArchNode(name);
    if (node == null)
      return false;
    try {
      request("find-by-fqname", "sourceName", Json.createObjectBuilder().add("pattern", name).build().toString());
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    }
    setDiagram(codemap.getRuntime().getRootGrid());
    selection.clear();
    for (LayerNode n : page.getCells().keySet())
      if (n.getId() == node.getId())
        selection.add(n);
    repaint();
    return true;
  }

  /**
   * Runs a Tag menu action: "tag-contents" and "untag-contents" tag and untag the chosen cells,
   * "tag-clear" untags every cell and "codemap-select-tagged" chooses the tagged cells shown.
   */
  public void tag(String action) {
    for (LayerNode n : selection)
      if ("tag-contents".equals(action))
        tagged.add(n.getId());
      else if ("untag-contents".equals(action))
        tagged.remove(n.getId());
    if ("tag-clear".equals(action))
      tagged.clear();
    if ("codemap-select-tagged".equals(action)) {
      selection.clear();
      for (LayerNode n : page.getCells().keySet())
        if (tagged.contains(n.getId()))
          selection.add(n);
    }
    repaint();
  }

  private void request(String action, String parameter, String value) throws Exception {
    Map<String, String[]> parameters = new HashMap<String, String[]>();
    parameters.put(parameter, new String[] {value});
    codemap.handleRequest(action, new HashMap<String, String>(), parameters);
  }

  /** The scale the diagram is painted at. */
  private double scale() {
    Dimension d = page.getSize();
    double s = page.getScale();
    if (fit && d.width > 0 && d.height > 0 && getWidth() > 0 && getHeight() > 0)
      s = Math.min(s, Math.min(getWidth() / (double) d.width, getHeight() / (double) d.height));
    return s;
  }

  private LayerNode cellAt(Point p) {
    return page.cellAt(new Point((int) (p.x / scale()), (int) (p.y / scale())));
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    LayerNode cell = cellAt(e.getPoint());
    return cell == null ? null : page.describe(cell);
  }

  @Override
  public Dimension getPreferredSize() {
    if (diagram == null)
      return super.getPreferredSize();
    Dimension d = page.getSize();
    return new Dimension((int) Math.ceil(d.width * page.getScale()), (int) Math.ceil(d.height * page.getScale()));
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (diagram == null) {
      g.setColor(Color.GRAY);
      g.drawString(message, 12, 12 + g.getFontMetrics().getAscent());
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setFont(getFont());
    double s = scale() / page.getScale();
    g2.scale(s, s);
    page.paint(g2, selection);
    g2.setColor(Color.ORANGE);
    for (Map.Entry<LayerNode, Rectangle> cell : page.getCells().entrySet())
      if (tagged.contains(cell.getKey().getId()))
        g2.fillRect(cell.getValue().x + 2, cell.getValue().y + 2, 6, 6);
    g2.dispose();
  }

  /**
   * Builds the open project's codemap when a project opens, and drops it when it closes.
   */
  @Override
  public void install(BrowserController controller) {
    ClientLanguagePack lp = controller.getApplication().getLanguagePack();
    controller.addBrowserListener(new BrowserAdapter() {
      @Override
      public void onProjectOpened(Project opened) {
        project = opened;
        show(null, "Building the codemap of " + opened.getName() + "...");
        new Thread(() -> {
          CodemapManager built = null;
          try {
            built = build(opened, lp);
          } catch (Exception ex) {
            HeadwayLogger.logStackTrace(ex);
          }
          CodemapManager m = built;
          SwingUtilities.invokeLater(() -> {
            if (opened == project)
              show(m, m == null ? "The codemap of " + opened.getName() + " cannot be built" : null);
          });
        }, "codemap-pane").start();
      }

      @Override
      public void onProjectClosed(Project closed) {
        project = null;
        show(null, "No project open");
      }
    });
  }

  private void show(CodemapManager m, String text) {
    codemap = m;
    archView = m == null ? null : m.getActionsManager().getHiView();
    message = text;
    selection.clear();
    tagged.clear();
    setDiagram(m == null ? null : m.getRuntime().getRootGrid());
  }

  /**
   * The root view model of a project: its model read, its standard view made, and that view laid
   * out in layers as the server lays out its root view model.
   */
  static CodemapManager build(Project project, ClientLanguagePack lp) throws Exception {
    ModelFactory model = project.buildModel(new PseudoJob("Codemap of " + project.getName(), false, false), ParserJob.FULL);
    HiView view = HiViewFactory.create(model, null, lp.getHiViewSpec(), null, null, null, null);
    CodemapManager codemap = new CodemapManager(0, -1, new ActionsManager(new DefaultActionsModel(), null, true));
    DefaultSettings settings = new DefaultSettings();
    CodemapRuntime runtime = new CodemapRuntime(settings, true);
    runtime.setSettings(settings);
    runtime.setDetailLevel(LevelTable.LEVELS[2].value);
    codemap.setRuntime(runtime);
    CodemapLayerBuilder generator = new CodemapLayerBuilder(settings);
    generator.setRoot(view.getRoot());
    generator.build(runtime, null);
    codemap.getActionsManager().setView(view);
    runtime.update(null, view);
    new ViewModelGenerator(codemap.getActionsManager(), runtime, false, false, null).generate();
    codemap.handleRequest("default", new HashMap<String, String>(), new HashMap<String, String[]>());
    return codemap;
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public SelectionSource getSelectionSource() {
    return this;
  }

  /**
   * The view nodes of the chosen cells.
   */
  @Override
  public Object[] getSelection() {
    List<ArchNode> nodes = new ArrayList<ArchNode>();
    for (LayerNode n : selection) {
      ArchNode a = archView != null ? archView.findNode(n.getId(), true) : n.getArchNode();
      if (a != null)
        nodes.add(a);
    }
    return nodes.toArray();
  }
}
