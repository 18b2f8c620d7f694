/*
 * Builds the browser window from each mode's application configuration and checks its menus, tool
 * bar, status bar and tabs. It then drives project work through the window: opening a file, New,
 * Save, Save as and Refresh. Each test points user.home at a temporary folder and builds on the
 * event thread. File choosers that the actions open are answered from the test thread.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.windowlets.StatusBar;
import com.miretra.testing.Edt;
import com.miretra.util.Constants;
import com.miretra.util.ResourceLocator;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.properties.OptionsFile;
import com.miretra.widgets.icons.IconFinder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser window built by the fabric from each mode's application configuration, as the
 * desktop program builds it once its licence check has passed (an application object made here
 * stands after the check).
 */
class BrowserWindowTest {

  /**
   * Serves as user.home and as the folder for the project files and compiled classes.
   */
  @TempDir
  Path home;

  private String userHome;

  @BeforeEach
  void setHome() {
    userHome = System.getProperty("user.home");
    // Anything the program resolves against user.home lands in the temporary folder for the length
    // of the test.
    System.setProperty("user.home", home.toString());
  }

  @AfterEach
  void restore() {
    System.setProperty("user.home", userHome);
    // build reads the configuration for Constants.getMode(), which the application's -mode
    // argument sets, so the mode goes back to default for the next test.
    Constants.setMode("default");
  }

  /** The application after the licence check, set up as S101Gui sets itself up. */
  static class AfterTheGate extends HeadwayApplication {
    /**
     * The -mode argument chooses the configuration build reads; options come from test.ini in the
     * log directory and icons from /images/ on the class path.
     */
    AfterTheGate(String mode) {
      super((ClientLanguagePack) LanguagePackRegistry.getCurrent(), new ArgList(new String[] {"-mode=" + mode}), false);
      setOptions(new OptionsFile(new java.io.File(logDirectory, "test.ini")).load());
      setIconFinder(new IconFinder(ResourceLocator.fromClasspath("/images/")), true);
    }

    @Override
    protected String getFeature() {
      return null;
    }

    @Override
    protected String getDescription() {
      // The description opens the frame title, as in "Security - demo" once a project is open.
      return "Security";
    }
  }

  private static TabbedFabric build(String mode) throws Exception {
    // A one-element array carries the fabric out of the lambda, which can't assign a local
    // variable.
    TabbedFabric[] fabric = new TabbedFabric[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        HeadwayApplication app = new AfterTheGate(mode);
        fabric[0] = new TabbedFabric(app.readXml(Constants.getConfigResource(Constants.getMode()),
            "application configuration data").getRootElement(), app, true);
        fabric[0].build(null);
      } catch (Exception e) {
        // Rethrown unchecked; invokeAndWait then hands it to the test wrapped in an
        // InvocationTargetException.
        throw new RuntimeException(e);
      }
    });
    return fabric[0];
  }

  private static List<String> names(JMenuBar bar) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < bar.getMenuCount(); i++)
      names.add(bar.getMenu(i).getText());
    return names;
  }

  /**
   * JMenu.getItem returns null for components that aren't menu items, such as separators, so they
   * are left out here, though getItem's indexes still count them.
   */
  private static List<String> items(JMenu menu) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i) != null)
        names.add(menu.getItem(i).getText());
    return names;
  }

  @Test
  void buildsEachModesWindowAndOpensAProjectFile() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    TabbedFabric fabric = build("default");
    JFrame frame = fabric.controller.getApplication().getFrame();
    assertEquals(List.of("File", "Project", "Source", "Tag", "Tools", "Help"), names(frame.getJMenuBar()));
    assertEquals(List.of("New project...", "Open project...", "Save project", "Save project as...", "Close project", "Exit"),
        items(frame.getJMenuBar().getMenu(0)));
    BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
    assertTrue(((JToolBar) layout.getLayoutComponent(BorderLayout.NORTH)).getComponentCount() > 10);
    assertInstanceOf(StatusBar.class, layout.getLayoutComponent(BorderLayout.SOUTH));
    assertEquals("Project", fabric.window.tabs.getTitleAt(0));

    // a project file, opened as the program opens the one named on its command line
    Path hsp = Files.writeString(home.resolve("demo.hsp"),
        "<project name=\"demo\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>");
    SwingUtilities.invokeAndWait(() -> fabric.controller.openProject(hsp.toFile()));
    // The title is the application description, a dash and the project name.
    assertEquals("Security - demo", frame.getTitle());
    // Item 6 of the File menu, separators included, becomes an entry for the file just opened,
    // numbered 1.
    assertEquals("1 demo.hsp", frame.getJMenuBar().getMenu(0).getItem(6).getText());
    frame.dispose();

    for (String mode : List.of("actions", "rules", "rules-physical", "actions-rules")) {
      JFrame other = build(mode).controller.getApplication().getFrame();
      // In these modes the File menu keeps only Save project and Exit.
      assertEquals(List.of("Save project", "Exit"), items(other.getJMenuBar().getMenu(0)), mode);
      other.dispose();
    }
  }

  private static List<String> classes(TabbedFabric fabric) throws Exception {
    // Reads the class tree in the tab at index 1; the root's children are named by toString, for
    // example "p.A".
    JTree tree = Edt.find((Container) fabric.window.tabs.getComponentAt(1), JTree.class);
    return Edt.onEdt(() -> {
      List<String> names = new ArrayList<>();
      for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); i++)
        names.add(tree.getModel().getChild(tree.getModel().getRoot(), i).toString());
      return names;
    });
  }

  private static void compile(Path home, String source) {
    // Output goes to home/classes, the class folder the project files here name as "classes"; a
    // result other than 0 means the source didn't compile.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", home.resolve("classes").toString(),
        source));
  }

  @Test
  void newSaveSaveAsAndRefreshAProject() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    compile(home, Files.writeString(home.resolve("A.java"), "package p; public class A { }").toString());
    TabbedFabric fabric = build("default");
    JFrame frame = fabric.controller.getApplication().getFrame();
    ActionRegistry actions = fabric.controller.getServices().getActions();
    List<String> onProject = List.of("save", "save_as", "refresh");
    // These actions need an open project, so they start disabled.
    for (String id : onProject)
      assertFalse(actions.getAction(id).isEnabled(), id + " with no project open");

    // New: the project file, then its class folder
    SwingUtilities.invokeLater(() -> actions.getAction("new").actionPerformed(null));
    Edt.chooseFile(home.resolve("made").toFile());
    Edt.chooseFile(home.resolve("classes").toFile());
    // Waits until the tree shows p.A, which was compiled above into the chosen class folder.
    assertTrue(Edt.within(() -> classes(fabric).contains("p.A")));
    assertEquals("Security - made", frame.getTitle());
    for (String id : onProject)
      assertTrue(actions.getAction(id).isEnabled(), id);

    // Save: a source folder added in the properties is in the project file when it is opened again
    Path hsp = Files.writeString(home.resolve("demo.hsp"), "<project name=\"demo\" type=\"classpath\">"
        + "<classpath><entry path=\"classes\"/></classpath><sourcepath><pathentry type=\"file\" path=\"gone\"/></sourcepath></project>");
    // The file lists a source entry "gone" that doesn't exist; src is a real folder added after
    // opening.
    File src = Files.createDirectory(home.resolve("src")).toFile();
    // One event-thread task, so no other event runs between saving, closing and reopening.
    SwingUtilities.invokeAndWait(() -> {
      fabric.controller.openProject(hsp.toFile());
      fabric.controller.getProject().getSettings().getSourcePaths().addFile(src);
      actions.getAction("save").actionPerformed(null);
      fabric.controller.closeProject();
      fabric.controller.openProject(hsp.toFile());
    });
    // After the round trip both entries are kept in order: first "gone", resolved against the
    // project file's folder, then the added folder.
    assertEquals(List.of(home.resolve("gone").toString(), src.getPath()), List.of(
        fabric.controller.getProject().getSettings().getSourcePaths().getEntry(0).getPath(),
        fabric.controller.getProject().getSettings().getSourcePaths().getEntry(1).getPath()));

    // Save as, into another folder: the copy reads the same classes, and is the project open
    Files.createDirectory(home.resolve("saved"));
    SwingUtilities.invokeLater(() -> actions.getAction("save_as").actionPerformed(null));
    Edt.chooseFile(home.resolve("saved/copy.hsp").toFile());
    // Waits until both the title and the tree follow the copy, which is now the open project.
    assertTrue(Edt.within(() -> Edt.onEdt(frame::getTitle).equals("Security - copy") && classes(fabric).contains("p.A")));
    assertEquals("1 copy.hsp", frame.getJMenuBar().getMenu(0).getItem(6).getText());
    assertEquals(2, fabric.controller.getProject().getSettings().getSourcePaths().size());

    // Refresh reads a class compiled since
    compile(home, Files.writeString(home.resolve("B.java"), "package p; public class B { }").toString());
    // Refresh opens no dialog, so invokeAndWait is enough; the tree is still checked with a wait
    // below.
    SwingUtilities.invokeAndWait(() -> actions.getAction("refresh").actionPerformed(null));
    assertTrue(Edt.within(() -> classes(fabric).contains("p.B")));
    // Disposes every window the tracker holds, so no frame outlives the test.
    SwingUtilities.invokeAndWait(() -> fabric.controller.getServices().getWindowTracker().disposeAll());
  }
}
