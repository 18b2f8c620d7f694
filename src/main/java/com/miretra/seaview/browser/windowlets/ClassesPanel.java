/*
 * Shows the open project's classes, sorted by name, each with the fields and methods it declares,
 * in a tree; choosing a single item shows its source in the controller's source viewer. On project
 * open, the model is built on a separate thread while the root shows a "Reading" text. The result
 * comes back to the Swing event thread through invokeLater and fill(). The shared project field
 * lets fill() drop a result whose project has since been closed or replaced.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;
import com.miretra.lang.java.crossref.ClassVertex;
import com.miretra.lang.java.crossref.MemberNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ParserJob;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserAdapter;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.SourceViewer;
import com.miretra.seaview.browser.ViewPanel;
import com.miretra.util.job.PseudoJob;
import com.miretra.widgets.views.SelectionSource;
import com.miretra.widgets.views.View;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The classes of the open project with their fields and methods, as its model gives them (the
 * model is built when the project opens); choosing one shows its source in the source viewer.
 */
public class ClassesPanel extends ViewPanel implements View, SelectionSource {

  /**
   * The root's user object doubles as the status text: show() and fill() both clear its children
   * and relabel it, then reload the model.
   */
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("No project open");
  private final DefaultTreeModel model = new DefaultTreeModel(root);
  final JTree tree = new JTree(model);
  /**
   * The project whose model is awaited, or null; fill() compares against it by identity to discard
   * stale builds.
   */
  private Project project;

  /** A class or member in the tree, under a readable name. */
  private static final class Item {
    final Object value;
    final String label;

    Item(Object value, String label) {
      this.value = value;
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  public ClassesPanel() {
    super();
    setLayout(new BorderLayout());
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  @Override
  public void install(BrowserController controller) {
    // Only a single-item selection is shown; choosing the root gives an empty selection, so
    // nothing happens.
    tree.addTreeSelectionListener(e -> {
      Object[] selection = getSelection();
      if (selection.length == 1)
        controller.getSourceViewer().show(selection[0]);
    });
    controller.addBrowserListener(new BrowserAdapter() {
      @Override
      public void onProjectOpened(Project opened) {
        project = opened;
        show("Reading the classes of " + opened.getName() + "...");
        // A RuntimeException from buildModel is logged and leaves the model null, which fill()
        // turns into the "cannot be read" text.
        new Thread(() -> {
          ModelFactory built = null;
          try {
            built = opened.buildModel(new PseudoJob("Classes of " + opened.getName(), false, false), ParserJob.FULL);
          } catch (RuntimeException ex) {
            HeadwayLogger.logStackTrace(ex);
          }
          // An effectively final copy is needed so the invokeLater lambda can capture the result.
          ModelFactory m = built;
          SwingUtilities.invokeLater(() -> fill(opened, m));
        }, "classes-panel").start();
      }

      @Override
      public void onProjectClosed(Project closed) {
        project = null;
        show("No project open");
      }
    });
  }

  private void show(String text) {
    root.removeAllChildren();
    root.setUserObject(text);
    model.reload();
  }

  /**
   * The classes read from the project's classpath, by name, each with the members it declares.
   */
  private void fill(Project built, ModelFactory m) {
    // If project B opens while A's build is still running, A's result arrives with built == A but
    // project == B, so it is dropped; after a close, project is null and the result is dropped
    // too.
    if (built != project)
      return;
    if (m == null) {
      show("The classes of " + built.getName() + " cannot be read");
      return;
    }
    // TreeMap keyed by the class name string, so the classes appear sorted; a name such as "a/b/C"
    // is labelled "a.b.C".
    Map<String, DefaultMutableTreeNode> classes = new TreeMap<>();
    for (GraphNode n : m.graph.getNodes())
      if (n.element instanceof ClassVertex && ((ClassVertex) n.element).getStatus() == 0) {
        ClassName name = ((ClassVertex) n.element).getClassName();
        classes.put(name.toString(), new DefaultMutableTreeNode(new Item(name, name.toString().replace('/', '.'))));
      }
    // A second pass runs after all classes are collected, so a member can find its owner wherever
    // it sits in the node list; inherited members and members whose class was skipped are left
    // out.
    for (GraphNode n : m.graph.getNodes())
      if (n.element instanceof MemberNode && ((MemberNode) n.element).getStatus() == 0 && !((MemberNode) n.element).isInherited()) {
        MemberSignature s = ((MemberNode) n.element).signature;
        DefaultMutableTreeNode owner = classes.get(s.getClassName().toString());
        if (owner != null)
          owner.add(new DefaultMutableTreeNode(new Item(s, SourceViewer.toSignature(s).toString())));
      }
    // The tree is rebuilt only here, on the event thread, after both passes are done.
    root.removeAllChildren();
    root.setUserObject(built.getName());
    for (DefaultMutableTreeNode c : classes.values())
      root.add(c);
    model.reload();
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public String getTitle() {
    return "Classes";
  }

  @Override
  public SelectionSource getSelectionSource() {
    return this;
  }

  /**
   * The chosen class ({@link ClassName}) or member ({@link MemberSignature}).
   */
  @Override
  public Object[] getSelection() {
    // Returns an empty array when nothing is chosen or the chosen node is the root, whose user
    // object is a plain string.
    Object node = tree.getLastSelectedPathComponent();
    if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof Item)
      return new Object[] {((Item) ((DefaultMutableTreeNode) node).getUserObject()).value};
    return new Object[0];
  }
}
