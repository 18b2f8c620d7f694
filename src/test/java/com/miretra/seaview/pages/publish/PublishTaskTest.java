/*
 * Builds a small project on disk by compiling three classes, two of which use each other, and
 * publishes it into a new local repository. It publishes first with PublishTask, then with
 * PublishOperation under a BatchTask. The snapshot's files are read back: the violation report
 * with one diagram and a tangle of two items, the diagram image, and the summary and offenders
 * documents. A repeated label is refused unless overwrite is set. The model parsed from the latest
 * snapshot must give the same classes as the loader's own model. user.home points at the temporary
 * folder during each test and is restored after it.
 */
package com.miretra.seaview.pages.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.assemblies.base.BatchTask;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.ModelProvider;
import com.miretra.seaview.ParserJob;
import com.miretra.seaview.ProjectEntry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project compiled here (demo.a and demo.b use each other) is
 * published by the publisher's task and by the server's operation, through a program past its
 * licence check the way the programs that need no licence are.
 */
class PublishTaskTest {

  @TempDir
  Path dir;

  private String userHome;

  @BeforeEach
  void setHome() {
    // Kept so restore can put it back, since the system property is shared by every test in the
    // JVM.
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
  }

  @AfterEach
  void restore() {
    System.setProperty("user.home", userHome);
  }

  /** A batch program whose feature is null, as those that need no licence. */
  static class PastTheGate extends BatchApplication {
    PastTheGate(ClientLanguagePack lp) {
      super(lp, new ArgList(new String[0]));
    }

    @Override
    protected String getFeature() {
      return null;
    }

    @Override
    protected String getDescription() {
      return "Publish test";
    }
  }

  static Path demoProject(Path dir) throws Exception {
    Path src = Files.createDirectories(dir.resolve("src"));
    String[] sources = {
        "package demo.a; public class A { int f(demo.b.B b) { return b.g(); } }",
        "package demo.b; public class B { demo.a.A a; public int g() { return 1; } }",
        "package demo.c; public class C { int one() { return 1; } }"};
    // javac runs in the same JVM with -d classes and the three files, and 0 is its success code.
    List<String> args = new ArrayList<>(List.of("-d", dir.resolve("classes").toString()));
    for (String s : sources) {
      // Each file is named after its class, because the regex keeps the word after " class ", so
      // the first source becomes A.java. All three files sit directly in src, which javac accepts
      // for files listed by path.
      Path f = src.resolve(s.replaceAll(".* class (\\w+).*", "$1") + ".java");
      Files.writeString(f, s);
      args.add(f.toString());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    // The project file names the classes folder written above by the relative path classes.
    return Files.writeString(dir.resolve("demo.hsp"),
        "<project name=\"demo\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>");
  }

  /**
   * Gathers the full names of the view's class nodes in a sorted set, so two views can be compared
   * with equals.
   */
  private static TreeSet<String> classes(HiView view) {
    TreeSet<String> names = new TreeSet<>();
    for (ArchNode n : view.nodesById.values())
      if ("class".equals(n.getType()))
        names.add(n.getFullName(false));
    return names;
  }

  @Test
  void publishesSnapshotsIntoANewRepositoryAndReadsTheirModelBack() throws Exception {
    ClientLanguagePack lp = (ClientLanguagePack) LanguagePackRegistry.getCurrent();
    FileLoader loader = lp.getProjectArgs().createLoader(demoProject(dir).toFile());
    File repDir = dir.resolve("rep").toFile();
    PublishTask task = new PublishTask(new PastTheGate(lp));
    // The task's settings get the language pack, the loader over the compiled project, and a
    // repository in rep, which doesn't exist yet.
    task.getSettings().setContext(lp);
    task.getSettings().setModel(loader);
    task.getSettings().setRepository(new LocalRepository(lp, repDir));
    task.setProjectName("demo");
    task.setLabel("1.0");
    // A fixed millisecond value, so the date read back from the snapshot can be compared with
    // equals.
    Date date = new Date(1700000000000L);
    task.setDate(date);
    task.run();

    // A fresh repository over the same folder, so the checks read what was written to disk rather
    // than the task's objects.
    LocalRepository rep = new LocalRepository(lp, repDir);
    ProjectEntry project = rep.findProject("demo");
    Snapshot s = project.getLatestSnapshot();
    assertEquals("1.0", s.getLabel());
    assertEquals(date, s.getDate());
    Element violations = s.getFile("violations.xml").readDocument(false).getRootElement();
    assertEquals("1", violations.getAttributeValue("num-diagrams"));
    Element tangle = violations.getChild("tangle");
    assertEquals("demo", tangle.getAttributeValue("name"));
    // Two items, since only A and B use each other and C takes part in no cycle.
    assertEquals(2, tangle.getChildren("item").size());
    assertNotNull(ImageIO.read(s.getFile("Diagram0.png").openStream(false)));
    Element summary = s.getFile("summary.hsx").readHsxDocument().getRootElement();
    // The summary's class count includes C, which takes part in no tangle.
    assertEquals("3", summary.getAttributeValue("classes"));
    assertEquals("1", summary.getAttributeValue("tangles"));
    assertEquals("demo", s.getFile("xs-offenders.hsx").readHsxDocument().getRootElement()
        .getChild("offender").getAttributeValue("name"));
    assertEquals("1.0", s.toElement().getAttributeValue("label"));

    // the same label again is refused, and replaced with overwrite
    assertThrows(IllegalStateException.class, task::run);
    task.setOverwrite(true);
    task.run();
    assertEquals(1, new LocalRepository(lp, repDir).findProject("demo").getSnapshots().size());

    // the server's operation, on the model it has built
    BatchTask batch = new BatchTask(lp, new ArgList(new String[0])) {
      @Override protected String getTaskName() { return "publish-batch"; }
      @Override protected String getDescription() { return null; }
      @Override public boolean accepts(String option) { return true; }
      @Override public boolean isInteractive() { return false; }
    };
    PublishOperation operation = new PublishOperation(batch);
    operation.getSettings().setContext(lp);
    operation.getSettings().setModel(loader);
    operation.getSettings().setRepository(rep);
    operation.setProjectName("demo");
    // The latest snapshot's name is checked below to be 2.0, the label given here.
    operation.setLabel("2.0");
    operation.setDate(new Date());
    operation.execute();
    project = new LocalRepository(lp, repDir).findProject("demo");
    assertEquals("2.0", project.getLatestSnapshot().getName());

    // the model comes back from the snapshot
    ModelProvider model = project.getModelProvider();
    // The snapshot's model is parsed by a ParserJob in INCREMENTAL mode before a view is built on
    // it.
    new ParserJob(model, ParserJob.INCREMENTAL).execute();
    HiView view = HiViewFactory.create(model.getModelFactory(), null, lp.getHiViewSpec(), null, null, null, null);
    // containsAll allows other class nodes beside the three, and the failure message lists the
    // classes found. The next assert then requires the same set as a view built on the loader
    // directly.
    assertTrue(classes(view).containsAll(List.of("demo.a.A", "demo.b.B", "demo.c.C")), classes(view).toString());
    assertEquals(classes(view), classes(HiViewFactory.create(loader.getModelFactory(), null, lp.getHiViewSpec(),
        null, null, null, null)));
  }
}
