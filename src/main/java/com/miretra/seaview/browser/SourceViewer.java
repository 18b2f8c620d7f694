package com.miretra.seaview.browser;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;
import com.miretra.lang.java.sourceview.IndexedClass;
import com.miretra.lang.java.sourceview.IndexedMember;
import com.miretra.lang.java.sourceview.JavaSourcePane;
import com.miretra.lang.java.sourceview.SourceIndexer;
import com.miretra.lang.java.sourceview.TabSizeAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.util.Signature;
import com.miretra.util.path.FileEntry;
import com.miretra.util.path.PathEntry;
import com.miretra.util.path.PathList;
import com.miretra.util.properties.PropertyNode;
import com.miretra.widgets.actions.ChoiceGroup;
import com.miretra.widgets.actions.NamedAction;
import com.miretra.widgets.actions.ToggleAction;

import de.java2html.options.JavaSourceStyleTable;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The source viewer of the browser: a window with the Java source pane, shown while its
 * visibility model is selected. It shows the source of a class or member of the open project,
 * found in the project's source paths and scrolled to the line the source indexer gives; the
 * pane's styles are its display choices, and the pane's options are kept in the program's options.
 */
public class SourceViewer {

  private final VisibilityModel visibility = new VisibilityModel();
  private final JavaSourcePane pane = new JavaSourcePane();
  private final ChoiceGroup choices = new ChoiceGroup(pane);
  private BrowserController controller;
  private PropertyNode config;
  private JFrame frame;
  private Object latest;

  public VisibilityModel getVisibilityModel() {
    return visibility;
  }

  public ChoiceGroup getChoices() {
    return choices;
  }

  public JavaSourcePane getPane() {
    return pane;
  }

  /**
   * Joins the viewer to the browser: the pane takes its saved options, and the styles become the
   * choices (the pane's style items are made in the order of the predefined tables).
   */
  void install(BrowserController browser) {
    this.controller = browser;
    config = new PropertyNode(browser.getApplication().getOptions());
    pane.loadProperties(config);
    JavaSourceStyleTable[] tables = JavaSourceStyleTable.getPredefinedTables();
    for (int i = 0; i < pane.getStyleCount(); i++) {
      choices.add(new JRadioButtonMenuItem(pane.getStyleMenuItem(i).getAction()), tables[i]);
      if (pane.getStyleMenuItem(i).isSelected())
        choices.select(tables[i]);
    }
    visibility.addItemListener(e -> setShown(visibility.isSelected()));
    browser.addBrowserListener(new BrowserAdapter() {
      @Override
      public void onProjectClosed(Project project) {
        pane.clear();
        visibility.setSelected(false);
      }
    });
  }

  /**
   * Keeps the pane's options (tab size, line numbers, style) in the program's options.
   */
  public void saveProperties() {
    if (config != null)
      pane.saveProperties(config);
  }

  private void setShown(boolean shown) {
    if (shown && frame == null)
      frame = createFrame();
    if (frame != null && frame.isVisible() != shown) {
      frame.setVisible(shown);
      saveProperties();
    }
  }

  private JFrame createFrame() {
    JFrame f = new JFrame("Source");
    JMenuBar bar = new JMenuBar();
    JMenu view = new JMenu("View");
    view.setMnemonic('V');
    ToggleAction lineNumbers = controller.getApplication().getToggleFactory().createToggle("Show line numbers", null);
    lineNumbers.setCallback(pane.getOptionsListener());
    lineNumbers.setSelected(pane.isShowLineNumbers());
    view.add(new JCheckBoxMenuItem(lineNumbers));
    NamedAction tabSize = new NamedAction("Tab size...");
    tabSize.setCallback(new TabSizeAction(pane));
    view.add(tabSize);
    view.addSeparator();
    for (int i = 0; i < pane.getStyleCount(); i++)
      view.add(pane.getStyleMenuItem(i));
    bar.add(view);
    f.setJMenuBar(bar);
    f.getContentPane().add(pane.getComponent());
    // beside the browser window where the screen has room for it, else over the window's right side
    JFrame main = controller.getApplication().getFrame();
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    int width = Math.min(700, screen.width);
    int x = main.getX() + main.getWidth();
    if (x + width > screen.x + screen.width)
      x = Math.max(screen.x, Math.min(x, screen.x + screen.width) - width);
    f.setBounds(x, main.getY(), width, Math.max(main.getHeight(), 400));
    f.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    f.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        visibility.setSelected(false);
      }
    });
    controller.getServices().getWindowTracker().track(f);
    return f;
  }

  /**
   * Shows the source of a class (a {@link ClassName}) or member (a {@link MemberSignature}) of the
   * open project, at its line; anything else, or a class whose source is not in the project's
   * source paths, shows the pane's "no source" message. The file is found and indexed off the
   * event thread.
   */
  public void show(Object item) {
    Project project = controller.getProject();
    PathList paths = project == null ? new PathList() : project.getSettings().getSourcePaths();
    visibility.setSelected(true);
    Object request = new Object();
    latest = request;
    new Thread(() -> {
      PathEntry entry = null;
      try {
        entry = locate(paths, item);
      } catch (RuntimeException e) {
        HeadwayLogger.logStackTrace(e);
      }
      PathEntry found = entry;
      // only the latest choice is shown, whichever lookup ends last
      SwingUtilities.invokeLater(() -> {
        if (latest == request)
          pane.showSource(found);
      });
    }, "source-locator").start();
  }

  /**
   * The source file of the item, its index set to the line of the item, or null.
   */
  static PathEntry locate(PathList paths, Object item) {
    ClassName cls;
    Signature member = null;
    if (item instanceof MemberSignature) {
      cls = ((MemberSignature) item).getClassName();
      member = toSignature((MemberSignature) item);
    } else if (item instanceof ClassName) {
      cls = (ClassName) item;
    } else {
      return null;
    }
    String name = cls.toString();
    String outer = name.indexOf('$') < 0 ? name : name.substring(0, name.indexOf('$'));
    String pkg = outer.lastIndexOf('/') < 0 ? "" : outer.substring(0, outer.lastIndexOf('/'));
    // The file named after the outer class first, then the package's other files, which may
    // declare it as a further top-level type.
    List<PathEntry> candidates = new ArrayList<>();
    PathEntry named = paths.resolve(outer + ".java", 0, null, null, null);
    if (named != null)
      candidates.add(named);
    for (int i = 0; i < paths.size(); i++) {
      PathEntry dir = paths.getEntry(i).resolve(pkg.isEmpty() ? "." : pkg, 1, null);
      File[] files = dir instanceof FileEntry ? ((FileEntry) dir).getFile().listFiles((d, n) -> n.endsWith(".java")) : null;
      for (int j = 0; files != null && j < files.length; j++)
        if (named == null || !named.matches(new FileEntry(files[j])))
          candidates.add(new FileEntry(files[j]));
    }
    for (PathEntry entry : candidates) {
      SourceIndexer indexer = new SourceIndexer(new String[0], entry.getPath(), entry.openStream());
      IndexedClass found = indexer.findClass(cls);
      if (found != null) {
        IndexedMember m = found.findMember(member);
        entry.setIndex(m != null ? m.line : found.line);
        return entry;
      }
    }
    return null;
  }

  /**
   * The indexer's signature of a member: Java type names from its descriptor, such as
   * <code>java.util.Map$Entry</code> or <code>int[]</code>.
   */
  public static Signature toSignature(MemberSignature member) {
    String d = member.getDescriptor();
    if (!d.startsWith("("))
      return new Signature(member.getName(), typeName(d, new int[] {0}));
    List<String> args = new ArrayList<>();
    int[] pos = {1};
    while (d.charAt(pos[0]) != ')')
      args.add(typeName(d, pos));
    pos[0]++;
    String ret = typeName(d, pos);
    return new Signature(member.getName(), ret, args.isEmpty() ? null : args.toArray(new String[0]));
  }

  private static String typeName(String d, int[] pos) {
    int dims = 0;
    while (d.charAt(pos[0]) == '[') {
      dims++;
      pos[0]++;
    }
    char c = d.charAt(pos[0]++);
    String name;
    if (c == 'L') {
      int end = d.indexOf(';', pos[0]);
      name = d.substring(pos[0], end).replace('/', '.');
      pos[0] = end + 1;
    } else {
      name = "BCDFIJSZV".indexOf(c) < 0 ? String.valueOf(c)
          : new String[] {"byte", "char", "double", "float", "int", "long", "short", "boolean", "void"}["BCDFIJSZV".indexOf(c)];
    }
    for (int i = 0; i < dims; i++)
      name += "[]";
    return name;
  }
}
