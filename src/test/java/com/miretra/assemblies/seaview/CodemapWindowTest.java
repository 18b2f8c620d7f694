/*
 * Compiles three packages into a temporary user.home, opens them as a project in a browser window,
 * and waits for the codemap view to get its diagram. The tests then check the layers and link
 * costs and selection by mouse. They also check the find, export and tag actions, the tool bar's
 * Expand, Collapse and Grouping, and a PNG painted from the view model. open() runs before each
 * test and close() after it; a test that switches mode calls close() and openIn itself.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.seaview.browser.windowlets.codemap.CodemapPane;
import com.miretra.seaview.pages.DiagramPage;
import com.miretra.testing.Edt;
import com.miretra.util.Constants;
import com.miretra.util.ResourceLocator;
import com.miretra.widgets.painting.ImagePainter;
import com.miretra.widgets.views.View;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.json.Json;
import javax.json.JsonValue;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence: the window's codemap tab shows the open project's packages in their
 * layers with their links, and the codemap tools change it; the view model is painted as a PNG
 * the way the server's /lsm-image paints it. In the project a and b use each other and a uses p.
 */
class CodemapWindowTest {

  /**
   * Temporary user.home, which holds the sources, the compiled classes and the project file.
   */
  @TempDir
  Path home;

  private String userHome;
  private TabbedFabric fabric;
  /**
   * The codemap view of the current window, found among the controller's views by openIn.
   */
  private CodemapPane pane;

  @BeforeEach
  void open() throws Exception {
    // Checked first, so a skipped test has saved neither user.home nor a fabric, and close leaves
    // both alone.
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
    Path src = home.resolve("src");
    List<String> args = new ArrayList<>(List.of("-d", home.resolve("classes").toString()));
    for (String s : List.of("package a; public class A { b.B b; p.P p; }", "package b; public class B { a.A a; }",
        "package p; public class P { }")) {
      // The package is the character at index 8, just after "package ", so "package a; ..." is
      // written to src/a/A.java.
      Path f = src.resolve(s.substring(8, 9) + "/" + s.substring(8, 9).toUpperCase() + ".java");
      Files.createDirectories(f.getParent());
      args.add(Files.writeString(f, s).toString());
    }
    // All three compile in one run, since a and b refer to each other.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    Files.writeString(home.resolve("demo.hsp"),
        "<project name=\"demo\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>");
    openIn("default");
  }

  /** The window of the mode, with the project open and its codemap built. */
  private void openIn(String mode) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        BrowserWindowTest.AfterTheGate app = new BrowserWindowTest.AfterTheGate(mode);
        fabric = new TabbedFabric(app.readXml(Constants.getConfigResource(Constants.getMode()),
            "application configuration data").getRootElement(), app, true);
        fabric.build(null);
        app.getFrame().setSize(800, 600);
        app.getFrame().validate();
        fabric.controller.openProject(home.resolve("demo.hsp").toFile());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    for (View v : fabric.controller.getViews())
      if (v instanceof CodemapPane)
        pane = (CodemapPane) v;
    // Polls every 50 ms, at most 300 times (about 15 seconds), until the pane has a diagram.
    for (int i = 0; i < 300 && pane.getDiagram() == null; i++)
      Thread.sleep(50);
    assertNotNull(pane.getDiagram());
  }

  @AfterEach
  void close() throws Exception {
    // fabric and userHome stay null when open was skipped before setting them; the first test also
    // calls close itself before reopening.
    if (fabric != null)
      SwingUtilities.invokeAndWait(() -> fabric.controller.getServices().getWindowTracker().disposeAll());
    if (userHome != null)
      System.setProperty("user.home", userHome);
    Constants.setMode("default");
  }

  /**
   * One list of display names per layer, in layerAt order, printed like "[[a, b], [p]]".
   */
  private static String layers(Layering diagram) {
    List<List<String>> layers = new ArrayList<>();
    for (int l = 0; l < diagram.layerCount(); l++) {
      List<String> names = new ArrayList<>();
      for (int i = 0; i < diagram.layerAt(l).nodeCount(); i++)
        names.add(diagram.layerAt(l).nodeAt(i).getDisplayName());
      layers.add(names);
    }
    return layers.toString();
  }

  /**
   * Looks a node up by display name among the diagram's nodes; null when none has that name.
   */
  private LayerNode cell(String name) {
    for (LayerNode n : pane.getDiagram().getNodes())
      if (name.equals(n.getDisplayName()))
        return n;
    return null;
  }

  /**
   * Compares each link target by identity with the node found by name; -1 means there is no link
   * from one to the other, 0 an ordinary link, above 0 the tangle's link.
   */
  private int cost(String from, String to) {
    for (Iterator<LayerLink> it = cell(from).getLinks(); it.hasNext(); ) {
      LayerLink link = it.next();
      if (link.getTarget() == cell(to))
        return ((DependencyLink) link).getCost();
    }
    return -1;
  }

  /**
   * Clicks, on the event thread, every tool-bar button whose text is the name; when nothing
   * matches, nothing happens.
   */
  private void tool(String name) throws Exception {
    JToolBar bar = (JToolBar) ((BorderLayout) fabric.controller.getApplication().getFrame().getContentPane().getLayout())
        .getLayoutComponent(BorderLayout.NORTH);
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < bar.getComponentCount(); i++)
        if (bar.getComponent(i) instanceof AbstractButton && name.equals(((AbstractButton) bar.getComponent(i)).getText()))
          ((AbstractButton) bar.getComponent(i)).doClick();
    });
  }

  private void click(String name, int modifiers) throws Exception {
    // The pane gets a fixed size before the cell's rectangle is read from the page.
    SwingUtilities.invokeAndWait(() -> pane.setSize(800, 500));
    Rectangle r = pane.getPage().getCells().get(cell(name));
    // A press at the cell's centre; CTRL_DOWN_MASK adds the cell to the selection, which the tag
    // steps rely on to tag a and b together.
    SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, modifiers,
        (int) r.getCenterX(), (int) r.getCenterY(), 1, false)));
  }

  /** Answers the message or input box shown next: types the text, if any, and presses OK. */
  private static String answer(String text) throws Exception {
    JOptionPane shown = Edt.showing(JOptionPane.class);
    assertNotNull(shown);
    SwingUtilities.invokeAndWait(() -> {
      if (text != null)
        Edt.find(shown, JTextField.class).setText(text);
      // Text is typed only for an input box; null just confirms a message box.
      Edt.find(shown, JButton.class).doClick(0);
    });
    // For a message box this is its text, for example "No item named q.Q in demo".
    return String.valueOf(shown.getMessage());
  }

  private void perform(String action) throws Exception {
    // invokeLater keeps the test thread free, since the action may open a dialog that answer or
    // Edt.chooseFile must then handle.
    SwingUtilities.invokeLater(() -> fabric.controller.getServices().getActions().getAction(action).actionPerformed(null));
  }

  private int selectTagged() throws Exception {
    perform("codemap-select-tagged");
    return Edt.onEdt(() -> pane.getSelection().length);
  }

  @Test
  void findExportAndTagsFromTheMenusInEveryMode() throws Exception {
    perform("find_node");
    answer("p.P");
    // Finding a class expands its package and selects only that class.
    assertTrue(Edt.within(() -> Edt.onEdt(() -> cell("p").isExpanded() && pane.getSelection().length == 1)));
    assertEquals("class p.P", pane.getSelection()[0].toString());
    String layers = layers(pane.getDiagram());
    perform("find_node");
    // The unknown name is typed in, and then the message box that follows is confirmed; layers and
    // selection stay as they were.
    answer("q.Q");
    assertEquals("No item named q.Q in demo", answer(null));
    assertEquals(layers, layers(pane.getDiagram()));
    assertEquals("class p.P", pane.getSelection()[0].toString());

    File json = home.resolve("codemap.json").toFile();
    perform("codemap-export-lsm");
    Edt.chooseFile(json);
    assertTrue(Edt.within(json::exists));
    StringBuilder exported = new StringBuilder();
    // The export's root has one child per layer, each listing its cells by name; rebuilt in the
    // format of layers(), it must match what is shown.
    for (JsonValue layer : Json.createReader(new FileReader(json)).readObject().getJsonArray("children")) {
      List<String> names = new ArrayList<>();
      for (JsonValue cell : layer.asJsonObject().getJsonArray("children"))
        names.add(cell.asJsonObject().getString("name"));
      exported.append(exported.length() == 0 ? "[" : ", ").append(names);
    }
    assertEquals(layers, exported.append("]").toString());

    click("a", 0);
    click("b", InputEvent.CTRL_DOWN_MASK);
    perform("tag-contents");
    // Clicking p alone replaces the selection, so the two items selected next come from the tags
    // on a and b.
    click("p", 0);
    assertEquals(2, selectTagged());
    click("a", 0);
    // Untagging a leaves only b tagged.
    perform("untag-contents");
    assertEquals(1, selectTagged());
    assertEquals("package b", pane.getSelection()[0].toString());
    perform("tag-clear");
    assertEquals(0, selectTagged());

    close();
    // The rules mode window puts the codemap at tab 1 instead of 2.
    openIn("rules");
    assertEquals("Codemap", fabric.window.tabs.getTitleAt(1));
    assertEquals("[[a, b], [p]]", layers(pane.getDiagram()));
    tool("Expand");
    // No cell was clicked in this window, yet Expand is expected to expand both p and a.
    assertTrue(cell("p").isExpanded() && cell("a").isExpanded());
  }

  @Test
  void tabShowsLayersAndLinksAndToolsChangeIt() throws Exception {
    assertEquals("Codemap", fabric.window.tabs.getTitleAt(2));
    assertEquals("[[a, b], [p]]", layers(pane.getDiagram()));
    assertEquals(0, cost("a", "p"));
    assertTrue(cost("b", "a") > 0, "the link of the tangle is against the layers");

    // choose p with the mouse, then expand it from the tool bar
    SwingUtilities.invokeAndWait(() -> pane.setSize(800, 500));
    // p's rectangle from the page's cell map; the press below lands at its centre.
    Rectangle p = pane.getPage().getCells().get(cell("p"));
    SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0,
        (int) p.getCenterX(), (int) p.getCenterY(), 1, false)));
    assertEquals("package p", pane.getSelection()[0].toString());
    tool("Expand");
    assertTrue(cell("p").isExpanded());
    // Expanding p gives it a sub-layering holding its one class, which is painted as a cell too.
    assertEquals("[[P]]", layers(cell("p").getSubLayering()));
    assertTrue(pane.getPage().getCells().containsKey(cell("P")), "the class is painted inside p");
    tool("Collapse");
    assertFalse(cell("p").isExpanded());
    tool("Grouping");
    // Grouping replaces the top level with two cells, "Tangle 1" and "Packages".
    assertEquals("[[Tangle 1, Packages]]", layers(pane.getDiagram()));
  }

  @Test
  void viewModelPaintedAsPng() throws Exception {
    // the steps of the server's /lsm-image, on the tab's view model
    ImagePainter painter = new ImagePainter(ResourceLocator.getDefault().resolve("/images/"));
    // A page for printing at scale 1 that can't be edited, painting with the ImagePainter above;
    // it belongs to a new pane, not to the window's.
    DiagramPage g = new DiagramPage(fabric.controller.getApplication().getLanguagePack(), painter, false);
    g.setPrinting(true);
    g.setEditable(false);
    g.setScale(1);
    // A second pane over the same root grid, which shares the window pane's archView.
    CodemapPane mainPane = new CodemapPane(null, pane.getCodemap().getRuntime().getRootGrid(), null, null, g, false, null);
    mainPane.archView = pane.archView;
    mainPane.setDiagram(pane.getCodemap().getRuntime().getRootGrid());
    // Sized to its preferred size, so the image holds the whole diagram.
    mainPane.setSize(mainPane.getPreferredSize());
    // addNotify makes the pane displayable although it sits in no window.
    mainPane.addNotify();
    mainPane.setVisible(true);
    mainPane.validate();
    BufferedImage render = new BufferedImage(mainPane.getWidth(), mainPane.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics graphics = render.createGraphics();
    // The pane is painted into the image, then the PNG is written to memory and decoded again
    // below.
    mainPane.printAll(graphics);
    graphics.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    assertTrue(ImageIO.write(render, "png", png));

    BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
    assertEquals(mainPane.getPreferredSize().width, image.getWidth());
    // The three top-level cells: a, b and p.
    assertEquals(3, g.getCells().size());
    for (Rectangle r : g.getCells().values())
      assertEquals(0xD6E4F5, image.getRGB(r.x + 3, r.y + r.height - 4) & 0xFFFFFF, "cell at " + r);
    int red = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if ((image.getRGB(x, y) & 0xFFFFFF) == 0xD02020)
          red++;
    // 0xD02020 is ImagePainter's default for a link with a severity; more than ten such pixels
    // show that the tangle's link was painted red.
    assertTrue(red > 10, "the tangle's link is red");
  }
}
