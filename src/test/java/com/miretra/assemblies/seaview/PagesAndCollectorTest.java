/*
 * Publishes, once for the class, a repository that holds three snapshots of projects compiled in a
 * temporary folder, with user.home pointing there until all tests have run. The page runner and
 * the collector are then started in separate JVMs in that folder. Their page output, error log and
 * result file are checked, as are the usage message, an unknown page and an unknown depot. One
 * test also builds the collector in this JVM and reads its diagram back as an image.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishTask;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page runner and the collector, run as their users run them, over a repository published
 * here: project demo (demo.a and demo.b use each other) in snapshots 1.0 and 2.0, project other
 * (no tangle) in 1.0.
 */
class PagesAndCollectorTest {

  /**
   * Static so that the static setup can fill it; the one folder holds the projects, the
   * repository, the working files and the home of every run.
   */
  @TempDir
  static Path dir;

  /**
   * The repository folder, set by publishRepository before any test runs.
   */
  static File rep;

  /**
   * The user.home value from before the tests, which restoreHome puts back.
   */
  private static String home;

  /** A batch program whose feature is null, as those that need no licence, to publish with. */
  static class PastTheGate extends BatchApplication {
    PastTheGate(ClientLanguagePack lp) {
      // An empty argument list, so no command-line options reach the base application.
      super(lp, new ArgList(new String[0]));
    }

    @Override
    protected String getFeature() {
      return null;
    }

    @Override
    protected String getDescription() {
      return "Pages test";
    }
  }

  /**
   * Writes each source under name/src, compiles them all into name/classes and writes
   * name/name.hsp, a classpath spec on that folder, which is returned for publishing. The test
   * fails if javac reports an error.
   */
  private static File project(String name, String... sources) throws Exception {
    Path src = Files.createDirectories(dir.resolve(name).resolve("src"));
    List<String> args = new ArrayList<>(List.of("-d", dir.resolve(name).resolve("classes").toString()));
    for (String s : sources) {
      Path f = src.resolve(s.replaceAll(".* class (\\w+).*", "$1") + ".java");
      Files.writeString(f, s);
      args.add(f.toString());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    return Files.writeString(dir.resolve(name).resolve(name + ".hsp"), "<project name=\"" + name
        + "\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>").toFile();
  }

  /**
   * Adds one snapshot to rep under the given label and date; the project name is the spec file
   * name without .hsp, so demo.hsp gives demo.
   */
  private static void publish(ClientLanguagePack lp, File hsp, String label, long date) throws Exception {
    PublishTask task = new PublishTask(new PastTheGate(lp));
    task.getSettings().setContext(lp);
    task.getSettings().setModel(lp.getProjectArgs().createLoader(hsp));
    task.getSettings().setRepository(new LocalRepository(lp, rep));
    task.setProjectName(hsp.getName().replace(".hsp", ""));
    task.setLabel(label);
    task.setDate(new Date(date));
    task.run();
  }

  @BeforeAll
  static void publishRepository() throws Exception {
    home = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    ClientLanguagePack lp = (ClientLanguagePack) LanguagePackRegistry.getCurrent();
    rep = dir.resolve("rep").toFile();
    // C uses no other class and is part of both projects, so the project other has no tangle.
    String c = "package demo.c; public class C { int one() { return 1; } }";
    File demo = project("demo", "package demo.a; public class A { int f(demo.b.B b) { return b.g(); } }",
        "package demo.b; public class B { demo.a.A a; public int g() { return 1; } }", c);
    // demo gets two snapshots, with 2.0 carrying the later date; the index and the collector both
    // report 2.0 as the latest.
    publish(lp, demo, "1.0", 1700000000000L);
    publish(lp, demo, "2.0", 1700000100000L);
    publish(lp, project("other", c), "1.0", 1700000000000L);
  }

  @AfterAll
  static void restoreHome() {
    System.setProperty("user.home", home);
  }

  /**
   * Runs main in a new JVM on the test classpath, with dir as both working folder and user.home.
   * Stderr goes to err.log and stdout is read until the process closes it. The result is stdout, a
   * "--- log" marker, then stderr, so that callers can split page text from log text.
   */
  private static String run(int expectedExit, Class<?> main, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), main.getName()));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectError(dir.resolve("err.log").toFile()).start();
    // Reading stdout to its end before waitFor keeps the child from blocking on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    String err = Files.readString(dir.resolve("err.log"));
    assertEquals(expectedExit, p.waitFor(), out + err);
    return out + "\n--- log\n" + err;
  }

  @Test
  void pageRunnerWritesTheRequestedPages() throws Exception {
    // The runner's first argument is the folder that contains the pages resource folder.
    String webinf = new File(S101PageRunner.class.getResource("/WEB-INF/pages").toURI()).getParent();
    String out = run(0, S101PageRunner.class, webinf, rep.getPath(), "index.html", "project.html?project=demo",
        "summary.html?project=demo&snapshot=1", "violations.html?project=demo", "missing.html");
    String pages = out.substring(0, out.indexOf("--- log"));
    // The index lists demo with 2 snapshots, the latest being 2.0, and lists other after it.
    assertTrue(pages.matches("(?s).*<a href=\"project.html\\?project=demo\">demo</a>.*<td>2</td>.*<td>2.0</td>"
        + ".*project=other\">other</a>.*"), out);
    assertTrue(pages.contains("href=\"summary.html?project=demo&amp;snapshot=2\""), out);
    assertTrue(pages.matches("(?s).*<h1>Summary of demo 1.0</h1>.*<td>Classes</td><td>3</td>.*<td>Tangles</td><td>1</td>.*<h2>Metrics</h2>.*<td>Classes</td><td>3.0</td>.*"), out);
    assertTrue(pages.matches("(?s).*<h1>Violations of demo 2.0</h1>.*<li>package demo.a</li>.*"), out);
    // An unknown page is reported in the output, but the run still exits 0.
    assertTrue(out.contains("Request failed: No page missing.html"), out);

    // With only one argument, the runner prints its usage and exits 1.
    assertTrue(run(1, S101PageRunner.class, webinf).contains("<webinf-dir> <repository-dir>"));
  }

  @Test
  void collectorWritesTheLatestSnapshotsResults() throws Exception {
    // The collector writes result.xml into its working folder, which is dir.
    run(0, S101Collector.class, "-repository=" + rep, "-depot=demo");
    Element root = new SAXBuilder().build(dir.resolve("result.xml").toFile()).getRootElement();
    assertEquals(List.of("violations", "xs-offenders", "summary", "snapshot-data"),
        root.getChildren().stream().map(e -> ((Element) e).getName()).toList());
    assertEquals("2.0", root.getChild("snapshot-data").getAttributeValue("label"));
    assertEquals("demo", root.getChild("violations").getChild("tangle").getAttributeValue("name"));
    assertEquals("3", root.getChild("summary").getAttributeValue("classes"));
    assertNotNull(root.getChild("xs-offenders").getChild("offender"));
    // Deleted so that the next run can be seen to write none.
    Files.delete(dir.resolve("result.xml"));

    // For an unknown depot the test expects exit 0, a NullPointerException in the output and no
    // result file.
    assertTrue(run(0, S101Collector.class, "-repository=" + rep, "-depot=none").contains("NullPointerException"));
    assertFalse(Files.exists(dir.resolve("result.xml")));

    S101Collector collector = new S101Collector(new com.miretra.assemblies.seaview.cli.NLanguagePack(),
        new String[] {"-repository=" + rep, "-depot=demo"});
    // In this JVM, collectData fills the diagram list, expected to hold one stream that ImageIO
    // can decode.
    collector.collectData();
    assertEquals(1, collector.getDiagrams().size());
    try (InputStream in = collector.getDiagrams().get(0)) {
      assertNotNull(ImageIO.read(in));
    }
  }
}
