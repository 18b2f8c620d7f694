/*
 * Builds the tabbed desktop window on the event thread in this JVM, with user.home set to a
 * temporary folder, and opens a project compiled there. It selects nodes of the Classes tree by
 * label and polls until the source viewer's editor shows the chosen declaration in its visible
 * area. It then adds a source path through the Properties dialog and checks that a class with no
 * source before now shows its source. Windows are disposed and user.home is restored after each
 * test.
 */
package com.miretra.assemblies.seaview;

import static com.miretra.testing.Edt.find;
import static com.miretra.testing.Edt.onEdt;
import static com.miretra.testing.Edt.showing;
import static com.miretra.testing.Edt.within;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.util.Constants;
import com.miretra.util.path.PathList;
import com.miretra.widgets.pathlist.PathListEditor;
import com.miretra.widgets.sourcepath.SourcePathPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence: choosing a class, enum or member in the window's Classes tab shows
 * its source scrolled to its line, in a viewer window that lies on the screen; a class outside the
 * project's source paths shows the "no source" message until the source path panel (Project >
 * Properties) saves a path that holds it.
 */
class SourceViewerWindowTest {

  @TempDir
  Path home;

  /**
   * user.home as it was before the test, put back by restore.
   */
  private String userHome;
  /**
   * Set only once the window is built; if it is still null, restore has no windows to dispose.
   */
  private TabbedFabric fabric;

  @BeforeEach
  void setHome() {
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
  }

  @AfterEach
  void restore() throws Exception {
    // Disposal runs on the event thread and is waited for, so no window outlives the test.
    if (fabric != null)
      SwingUtilities.invokeAndWait(() -> fabric.controller.getServices().getWindowTracker().disposeAll());
    System.setProperty("user.home", userHome);
  }


  /**
   * Depth-first search for the first showing label with text, used to read the viewer's message;
   * null when none is showing.
   */
  private static String message(Container c) {
    for (Component k : c.getComponents()) {
      if (k instanceof JLabel && k.isShowing() && !((JLabel) k).getText().isEmpty())
        return ((JLabel) k).getText();
      if (k instanceof Container) {
        String t = message((Container) k);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /**
   * Depth-first search for a button whose text is exactly OK; null if there is none.
   */
  private static JButton ok(Container c) {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton && "OK".equals(((JButton) k).getText()))
        return (JButton) k;
      if (k instanceof Container && ok((Container) k) != null)
        return ok((Container) k);
    }
    return null;
  }

  /**
   * The row count grows as rows expand, so the first loop also expands rows it has just revealed,
   * down to the members. The second loop selects the row whose node text equals the label, and a
   * later match replaces an earlier one.
   */
  private void choose(JTree tree, String label) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < tree.getRowCount(); i++)
        tree.expandRow(i);
      for (int i = 0; i < tree.getRowCount(); i++)
        if (tree.getPathForRow(i).getLastPathComponent().toString().equals(label))
          tree.setSelectionRow(i);
    });
  }

  /** Whether the source shown is scrolled so that the text is in view. */
  private boolean inView(JEditorPane editor, String text) throws Exception {
    return onEdt(() -> {
      // Non-breaking spaces become plain spaces, so text shown with them still matches the search
      // text.
      int at = editor.getDocument().getText(0, editor.getDocument().getLength()).replace('\u00a0', ' ').indexOf(text);
      Rectangle visible = editor.getVisibleRect();
      // visible.y > 0 means the pane has scrolled down from the top, so text that is visible only
      // because nothing scrolled does not count; the test uses the top of the text's bounds.
      return at >= 0 && visible.y > 0 && visible.contains(visible.x, editor.modelToView2D(at).getBounds().y);
    });
  }

  @Test
  void choosingAClassShowsItsSourceAtItsLine() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    StringBuilder a = new StringBuilder("package p;\n\npublic class A {\n");
    // Sixty methods push class B well below the first screen, so showing it needs a scroll.
    for (int i = 0; i < 60; i++)
      a.append("  void m").append(i).append("() {}\n");
    // B is a second top-level type in A.java.
    a.append("}\n\nclass B {\n  int b;\n}\n");
    Path src = Files.createDirectories(home.resolve("src/p"));
    Files.writeString(src.resolve("A.java"), a);
    StringBuilder en = new StringBuilder("package p;\n\npublic enum E {\n  ONE, TWO;\n");
    for (int i = 0; i < 60; i++)
      en.append("  void e").append(i).append("() {}\n");
    Files.writeString(src.resolve("E.java"), en.append("  int last() { return 0; }\n}\n"));
    // Q is compiled onto the classpath, but its source folder starts outside the project's source
    // path.
    Path other = Files.createDirectories(home.resolve("other/q"));
    Files.writeString(other.resolve("Q.java"), "package q;\npublic class Q {\n}\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", home.resolve("classes").toString(),
        src.resolve("A.java").toString(), src.resolve("E.java").toString(), other.resolve("Q.java").toString()));
    Path hsp = Files.writeString(home.resolve("demo.hsp"), "<project name=\"demo\" type=\"classpath\">"
        + "<classpath><entry path=\"classes\"/></classpath>"
        + "<sourcepath><pathentry type=\"file\" path=\"src\"/></sourcepath></project>");

    SwingUtilities.invokeAndWait(() -> {
      try {
        // Swing components are built on the event thread; checked exceptions are rethrown
        // unchecked so that invokeAndWait passes them on.
        HeadwayApplication app = new BrowserWindowTest.AfterTheGate("default");
        fabric = new TabbedFabric(app.readXml(Constants.getConfigResource(Constants.getMode()),
            "application configuration data").getRootElement(), app, true);
        fabric.build(null);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    JMenu source = fabric.controller.getApplication().getFrame().getJMenuBar().getMenu(2);
    assertEquals("Source", source.getText());
    // Menu index 2 must be Source, with five items.
    assertEquals(5, source.getItemCount(), "the viewer's toggle, a separator and the three styles");

    SwingUtilities.invokeAndWait(() -> fabric.controller.openProject(hsp.toFile()));
    assertEquals("Classes", fabric.window.tabs.getTitleAt(1));
    JTree tree = find((Container) fabric.window.tabs.getComponentAt(1), JTree.class);
    // The tree fills after the project opens; the loop polls every 100 ms, up to 100 times, until
    // at least four rows exist.
    for (int i = 0; i < 100 && onEdt(tree::getRowCount) < 4; i++)
      Thread.sleep(100);

    Container pane = (Container) fabric.controller.getSourceViewer().getPane().getComponent();
    JEditorPane editor = find(pane, JEditorPane.class);
    choose(tree, "p.B");
    assertTrue(fabric.controller.getSourceViewer().getVisibilityModel().isSelected());
    assertTrue(within(() -> inView(editor, "class B")), "the second top-level type at its own line");
    choose(tree, "p.A");
    // Requiring that B is out of view shows the pane moved, not just that A was already visible.
    assertTrue(within(() -> inView(editor, "public class A") && !inView(editor, "class B")), "A at its line");
    choose(tree, "int b");
    assertTrue(within(() -> inView(editor, "int b") && !inView(editor, "public class A")), "a member at its line");
    choose(tree, "p.E");
    assertTrue(within(() -> inView(editor, "public enum E")), "an enum at its line");
    choose(tree, "int last()");
    assertTrue(within(() -> inView(editor, "int last()") && !inView(editor, "public enum E")), "an enum's method at its line");
    // The last showing frame titled Source is taken as the viewer's window.
    Window viewer = null;
    for (Window w : Window.getWindows())
      if (w instanceof JFrame && "Source".equals(((JFrame) w).getTitle()) && w.isShowing())
        viewer = w;
    assertTrue(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().contains(viewer.getBounds()),
        "the viewer's window lies on the screen");

    choose(tree, "q.Q");
    // String.valueOf turns a missing message into "null", so the wait sees false instead of an
    // exception.
    assertTrue(within(() -> onEdt(() -> String.valueOf(message(pane)).startsWith("Source file not found."))));

    // Project > Properties: the source path panel saves the paths the viewer reads
    SwingUtilities.invokeLater(() -> fabric.controller.getServices().getActions().getAction("props").actionPerformed(null));
    JDialog settings = (JDialog) SwingUtilities.getWindowAncestor(showing(SourcePathPanel.class));
    SwingUtilities.invokeAndWait(() -> {
      PathListEditor paths = find(find(settings, SourcePathPanel.class), PathListEditor.class);
      PathList more = paths.getPaths();
      // The project starts with one source path, src.
      assertEquals(1, more.size());
      more.addFile(home.resolve("other").toFile());
      paths.setPaths(more);
      // doClick(0) presses OK with no press delay.
      ok(settings).doClick(0);
    });
    // Waits up to 2.5 s (50 × 50 ms) for the dialog to close, then pauses further before reading
    // the project's source paths.
    for (int i = 0; i < 50 && settings.isShowing(); i++)
      Thread.sleep(50);
    Thread.sleep(200);
    assertEquals(2, fabric.controller.getProject().getSettings().getSourcePaths().size());
    choose(tree, "p.B"); // away and back, so that Q is chosen again
    assertTrue(within(() -> inView(editor, "class B")));
    choose(tree, "q.Q");
    // Both the source text and the absence of any message show that the new path took effect.
    assertTrue(within(() -> onEdt(() -> editor.getDocument().getText(0, editor.getDocument().getLength())).replace('\u00a0', ' ').contains("public class Q")
        && onEdt(() -> message(pane)) == null));
  }
}
