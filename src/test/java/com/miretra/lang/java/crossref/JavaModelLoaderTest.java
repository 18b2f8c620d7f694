/*
 * Loads Java projects from a project file and checks the model graph that comes out. Each test
 * writes a project layout and class files into the temp folder, loads it with the Java model
 * loader, and reads the graph through ProjectReader. It then checks nodes and the type values of
 * the edges between them. The tests cover classpath projects, multi-module pom projects and
 * workspace projects, plus bean XML, empty or misplaced class folders and folders that can't be
 * listed. Helpers compile sources with the system compiler, pack and copy class files, and rewrite
 * the single project file test.hsp on every load.
 */
package com.miretra.lang.java.crossref;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;
import com.miretra.lang.java.classpath.ClasspathProblem;
import com.miretra.lang.java.eclipse.WorkspaceScanner;
import com.miretra.lang.java.maven.MavenProjectLoader;
import com.miretra.lang.java.maven.PomProject;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.ProjectReader;
import com.miretra.util.io.ResourcePath;
import com.miretra.util.space.DirectorySpace;
import com.miretra.util.space.Space;
import com.miretra.util.space.SpaceFactory;
import com.miretra.util.space.ZipSpace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Project file → Java model loader → FileLoader → ParserJob → ProjectModelBuilder → model graph.
 */
class JavaModelLoaderTest {

  @TempDir
  File dir;

  /**
   * Box reaches Base by extension, a field, a parameter, a return type and an inherited call, and
   * its Lid is a class nested once. shapesProject moves User, in package q, into a jar.
   */
  static final String[] SHAPES = {
      "package p; public interface Shape { double area(); }",
      "package p; public class Base { protected int size; public void grow() { size++; } }",
      "package p; public class Box extends Base implements Shape { private Base inner;"
          + " public double area() { grow(); return size; }"
          + " public Base wrap(Base b) throws java.io.IOException { inner = b; return b; }"
          + " class Lid { void open() { inner.grow(); } } }",
      "package q; public class User { public double use(p.Box b) { return b.area(); } }"};

  @Test
  void classpathProjectDetailed() throws IOException {
    // With no options the project is read in the detailed form, where members get nodes of their
    // own.
    Graph g = build(shapesProject("")).graph;
    ClassName box = ClassName.valueOf("p/Box");
    ClassName base = ClassName.valueOf("p/Base");
    assertEquals(1, type(g.getClassNode(box), g.getClassNode(base)));
    assertEquals(2, type(g.getClassNode(box), g.getClassNode(ClassName.valueOf("p/Shape"))));
    GraphNode wrap = g.getMemberNode(new MemberSignature(box, "wrap", "(Lp/Base;)Lp/Base;"));
    // wrap uses Base as both parameter and return type, and the test expects one edge with two
    // flags combined rather than two edges.
    assertEquals(1 << 4 | 1 << 5, type(wrap, g.getClassNode(base)));
    assertEquals(1 << 6, type(wrap, g.getClassNode(ClassName.valueOf("java/io/IOException"))));
    GraphNode inner = g.getMemberNode(new MemberSignature(box, "inner", "Lp/Base;"));
    assertEquals(1 << 9, type(inner, g.getClassNode(base)));
    // calls to inherited members go to the declaring class; the inherited nodes are purged
    GraphNode area = g.getMemberNode(new MemberSignature(box, "area", "()D"));
    assertEquals(1 << 8, type(area, g.getMemberNode(new MemberSignature(base, "grow", "()V"))));
    assertNull(g.getMemberNode(new MemberSignature(box, "grow", "()V")));
    // from the jar to the folder
    GraphNode use = g.getMemberNode(new MemberSignature(ClassName.valueOf("q/User"), "use",
        "(Lp/Box;)D"));
    assertEquals(1 << 8, type(use, area));
    // the synthetic this$0 of the nested class is folded into its uses
    assertNull(g.getMemberNode(new MemberSignature(ClassName.valueOf("p/Box$Lid"), "this$0",
        "Lp/Box;")));
    // In the detailed form method vertices carry the length of their code.
    assertTrue(((MethodVertex) area.element).codeLength > 0);
  }

  @Test
  void classpathProjectLean() throws IOException {
    // With detailed off the graph holds class nodes only: nested classes are folded into their
    // top-level class, and edges between classes take combined types.
    Graph g = build(shapesProject("<option name='detailed' value='false'/>")).graph;
    GraphNode box = g.getClassNode(ClassName.valueOf("p/Box"));
    assertEquals(1 | 8, type(box, g.getClassNode(ClassName.valueOf("p/Base"))));
    assertEquals(8, type(g.getClassNode(ClassName.valueOf("q/User")), box));
    assertNull(g.getClassNode(ClassName.valueOf("p/Box$Lid")));
    for (GraphNode n : g.getNodes()) {
      assertFalse(n.element instanceof MemberNode, n.toString());
    }
    // Members are only counted on the class vertex instead of getting nodes.
    assertTrue(((ClassVertex) box.element).memberCount >= 5);

    // a class nested twice is folded into its top-level class with its uses
    File classes = compile("package n; public class Outer { class In { class Deep { Used u; } } }",
        "package n; public class Used { }");
    // The entry names the temp folder by its bare name, since compile creates it directly under
    // dir beside test.hsp. load overwrites the earlier test.hsp.
    g = build(load("<project name='n' type='classpath'><classpath><entry path='" + classes.getName()
        + "'/></classpath><option name='detailed' value='false'/></project>")).graph;
    assertEquals(8, type(g.getClassNode(ClassName.valueOf("n/Outer")), g.getClassNode(ClassName.valueOf("n/Used"))));
    assertNull(g.getClassNode(ClassName.valueOf("n/Outer$In$Deep")));
  }

  @Test
  void mavenProject() throws IOException {
    // Layout: a parent pom with modules a and b, with b depending on a. Both modules get
    // target/classes, a also gets a jar, and only a gets src/main/java.
    write("parent/pom.xml", pom("parent", "<packaging>pom</packaging><version>1.0</version>"
        + "<modules><module>a</module><module>b</module></modules>"));
    String parent = "<parent><groupId>g</groupId><artifactId>parent</artifactId>"
        + "<version>1.0</version></parent>";
    write("parent/a/pom.xml", pom("a", parent));
    write("parent/b/pom.xml", pom("b", parent + "<dependencies><dependency><groupId>g</groupId>"
        + "<artifactId>a</artifactId><version>1.0</version></dependency></dependencies>"));
    File classes = compile("package a; public class A {}", "package b; public class B extends a.A {}");
    copy(new File(classes, "a"), new File(dir, "parent/a/target/classes/a"));
    jar(new File(classes, "a"), "a", new File(dir, "parent/a/target/a-1.0.jar"));
    copy(new File(classes, "b"), new File(dir, "parent/b/target/classes/b"));
    new File(dir, "parent/a/src/main/java").mkdirs();
    FileLoader loader = load("<project name='m' type='maven'><pom path='parent/pom.xml'/></project>");
    Graph g = new ProjectReader(loader).getModel().graph;

    JavaProject project = (JavaProject) loader.getProject();
    // Two classpath entries for the two modules, and one source tree because only a has a source
    // folder.
    assertEquals(2, project.getClasspath().size());
    assertEquals(1, project.getSourceTree().size());
    GraphNode a = g.findNode(new ProjectVertex("a", "1.0"));
    GraphNode b = g.findNode(new ProjectVertex("b", "1.0"));
    assertEquals(1 << 2, type(g.findNode(new ProjectVertex("parent", "1.0")), a));
    assertEquals(1 << 11, type(b, a));
    File jar = new File(dir, "parent/a/target/a-1.0.jar");
    // a is expected to be tied to its jar, and b, which has no jar, to its classes folder. The
    // expected vertex for b's folder is built from the folder's canonical form.
    assertEquals(1 << 2, type(a, g.findNode(new LocationVertex(ResourcePath.fromFile(jar), "1.0"))));
    File bClasses = new File(dir, "parent/b/target/classes").getCanonicalFile();
    assertEquals(1 << 2, type(b, g.findNode(new LocationVertex(ResourcePath.fromFile(bClasses), "1.0"))));
    assertEquals(1, type(g.getClassNode(ClassName.valueOf("b/B")), g.getClassNode(ClassName.valueOf("a/A"))));
  }

  @Test
  void mavenModulesWithAnInheritedGroupIdHash() throws IOException {
    write("parent/pom.xml", pom("parent", "<packaging>pom</packaging><version>1.0</version>"
        + "<modules><module>a</module></modules>"));
    // The child pom has no groupId of its own and takes g from its parent.
    write("parent/a/pom.xml", "<project><modelVersion>4.0.0</modelVersion><parent><groupId>g</groupId>"
        + "<artifactId>parent</artifactId><version>1.0</version></parent><artifactId>a</artifactId></project>");
    MavenProjectLoader maven = new MavenProjectLoader();
    maven.load(new File(dir, "parent/pom.xml"));
    // Parent and child must stay two entries in a set even though the child's groupId is
    // inherited.
    assertEquals(2, new HashSet<PomProject>(maven.getProjects()).size());
  }

  @Test
  void eclipseWorkspace() throws IOException {
    File classes = compile("package a; public class A {}", "package b; public class B extends a.A {}");
    for (String p : new String[] {"a", "b"}) {
      // Each project gets a .classpath naming src and bin, and its class files are copied into
      // bin.
      write("ws/" + p + "/.classpath", "<classpath><classpathentry kind='src' path='src'/>"
          + "<classpathentry kind='output' path='bin'/></classpath>");
      copy(new File(classes, p), new File(dir, "ws/" + p + "/bin/" + p));
    }
    FileLoader loader = load("<project name='e' type='eclipse_workspace'>"
        + "<option name='projectPath' value='ws'/></project>");
    Graph g = new ProjectReader(loader).getModel().graph;

    JavaProject project = (JavaProject) loader.getProject();
    assertEquals(2, project.getClasspath().size());
    // Both src folders count as source trees.
    assertEquals(2, project.getSourceTree().size());
    assertTrue(project.getSourceTree().contains(new File(dir, "ws/a/src")));
    // Locations of a workspace project carry no version, so the lookup key uses null.
    assertNotNull(g.findNode(new LocationVertex(ResourcePath.fromFile(new File(dir, "ws/b/bin")), null)));
    assertEquals(1, type(g.getClassNode(ClassName.valueOf("b/B")), g.getClassNode(ClassName.valueOf("a/A"))));
  }

  @Test
  void eclipseWorkspaceWithAFolderThatCannotBeListed() throws IOException {
    write("ws/a/.classpath", "<classpath><classpathentry kind='output' path='bin'/></classpath>");
    // Overrides listFiles to return null, as a folder that can't be listed does; mkdirs still
    // creates the real folder.
    File locked = new File(dir, "ws/locked") {
      @Override
      public File[] listFiles() {
        return null;
      }
    };
    locked.mkdirs();
    WorkspaceScanner scanner = new WorkspaceScanner();
    // The scan must get past the null listing and still find the one project under ws/a.
    scanner.scan(new File(dir, "ws") {
      @Override
      public File[] listFiles() {
        return new File[] {locked, new File(dir, "ws/a")};
      }
    });
    assertEquals(1, scanner.getProjects().size());
  }

  @Test
  void springBeans() throws IOException {
    File classes = compile("package p; public class Repo {}", "package p; public class Helper {}",
        "package p; public class Service { public Service(String s) {} public void setRepo(Repo r) {} }");
    // The bean XML sits inside the classes folder, and the project is loaded with indexByPath on.
    // Service's code never names Helper, so the edge of type 8192 to Helper can only come from the
    // constructor-arg here.
    write(classes.getName() + "/beans.xml", "<beans><bean id='repo' class='p.Repo'/>"
        + "<bean id='service' class='p.Service'><constructor-arg value='p.Helper'/>"
        + "<property name='repo' ref='repo'/></bean></beans>");
    Graph g = build(load("<project name='s'><classpath><entry path='" + classes.getName()
        + "'/></classpath><option name='indexByPath' value='true'/></project>")).graph;
    GraphNode service = g.getClassNode(ClassName.valueOf("p/Service"));
    assertEquals(4096, type(service, g.getClassNode(ClassName.valueOf("p/Repo"))));
    assertEquals(8192, type(service, g.getClassNode(ClassName.valueOf("p/Helper"))));
    assertTrue(((ClassNode) service.element).getClassName().isBean());
  }

  @Test
  void emptyClasspath() {
    new File(dir, "empty").mkdirs();
    FileLoader loader = load("<project name='x'><classpath><entry path='empty'/></classpath></project>");
    // An empty classpath folder makes reading the model fail with EmptyBaseException.
    EmptyBaseException e = assertThrows(EmptyBaseException.class, () -> build(loader));
    assertTrue(e.getMessage().contains("No bytecode found"));
  }

  @Test
  void wrongClasspath() throws IOException {
    File classes = compile(SHAPES);
    // The classes sit one folder too deep under out, so the entry points at their parent folder.
    // The problem is expected to suggest out/classes as an absolute path, and to repeat it in the
    // message.
    copy(classes, new File(dir, "out/classes"));
    FileLoader loader = load("<project name='x'><classpath><entry path='out'/></classpath></project>");
    ClasspathEntryException e = assertThrows(ClasspathEntryException.class, () -> build(loader));
    ClasspathProblem problem = (ClasspathProblem) e.getProblem();
    assertEquals(new File(dir, "out/classes").getAbsolutePath(), problem.getSuggestedPath());
    assertTrue(e.getMessage().contains(problem.getSuggestedPath()));
  }

  @Test
  void classpathSpaces() throws IOException {
    File classes = compile(SHAPES[0]);
    File jar = new File(dir, "shape.jar");
    jar(new File(classes, "p"), "p", jar);
    List<String> names = new ArrayList<String>();
    Space space = SpaceFactory.open(jar);
    // The jar lists exactly its one class entry, under the prefix that jar was given.
    space.scan(e -> names.add(e.getName()), false);
    ((ZipSpace) space).close();
    assertEquals(List.of("p/Shape.class"), names);

    // a folder that can't be listed (one root can't be kept out of) is left out, the rest scanned
    File locked = new File(classes, "locked") {
      // Claims to be a folder but gives a null listing.
      public boolean isDirectory() {
        return true;
      }

      public File[] listFiles() {
        return null;
      }
    };
    File root = new File(classes.getPath()) {
      public File[] listFiles() {
        return new File[] {locked, new File(classes, "p")};
      }
    };
    names.clear();
    new DirectorySpace(root).scan(e -> names.add(e.getName()), true);
    assertEquals(List.of("p/Shape.class"), names);
  }

  // ---------- helpers ----------

  private FileLoader shapesProject(String options) throws IOException {
    // User is moved into lib.jar and removed from the folder, so the uses from q to p cross from
    // the jar to the classes folder.
    File classes = compile(SHAPES);
    jar(new File(classes, "q"), "q", new File(dir, "lib.jar"));
    deleteTree(new File(classes, "q"));
    return load("<project name='shapes' type='classpath'><classpath><entry path='"
        + classes.getName() + "'/><entry path='lib.jar'/></classpath>" + options + "</project>");
  }

  private FileLoader load(String hsp) {
    File file = new File(dir, "test.hsp");
    try {
      Files.writeString(file.toPath(), hsp);
    }
    catch (IOException e) {
      // Wrapped in an unchecked exception so that tests with no throws clause, such as
      // emptyClasspath, can call load.
      throw new IllegalStateException(e);
    }
    return new JavaModelLoader().load(file);
  }

  private static ModelFactory build(FileLoader loader) {
    return new ProjectReader(loader).getModel();
  }

  /** The type of the edge between two nodes, 0 if there is none. */
  private static int type(GraphNode from, GraphNode to) {
    // A missing node fails here with a plain assertion instead of a NullPointerException at
    // getEdgeTo.
    assertNotNull(from);
    assertNotNull(to);
    Edge e = from.getEdgeTo(to);
    return e == null ? 0 : e.getType();
  }

  private static String pom(String artifactId, String rest) {
    // Every pom gets group g and model version 4.0.0; rest carries the remaining elements.
    return "<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId><artifactId>"
        + artifactId + "</artifactId>" + rest + "</project>";
  }

  private void write(String path, String text) throws IOException {
    File f = new File(dir, path);
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
  }

  private File compile(String... sources) throws IOException {
    // Each call makes fresh src and classes temp folders under dir, so one test can compile twice
    // without clashes. The package string names a single folder under src as it stands, which is
    // enough because -d lays the classes out by package.
    File src = Files.createTempDirectory(dir.toPath(), "src").toFile();
    File out = Files.createTempDirectory(dir.toPath(), "classes").toFile();
    List<String> args = new ArrayList<String>(List.of("-d", out.getPath()));
    for (int i = 0; i < sources.length; i++) {
      String s = sources[i];
      String pkg = s.substring(8, s.indexOf(';'));
      // The class name is the first public class or interface; the source must begin with "package
      // " for the substring above.
      String name = s.replaceFirst("(?s).*?public (class|interface) (\\w+).*", "$2");
      File f = new File(src, pkg + "/" + name + ".java");
      f.getParentFile().mkdirs();
      Files.writeString(f.toPath(), s);
      args.add(f.getPath());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        args.toArray(new String[0])));
    return out;
  }

  private static void jar(File folder, String prefix, File jar) throws IOException {
    jar.getParentFile().mkdirs();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      // Only direct children are packed, each as prefix/name. readAllBytes fails on a subfolder,
      // so the folder must hold files only.
      for (File f : folder.listFiles()) {
        out.putNextEntry(new ZipEntry(prefix + "/" + f.getName()));
        out.write(Files.readAllBytes(f.toPath()));
      }
    }
  }

  private static void copy(File from, File to) throws IOException {
    if (from.isDirectory()) {
      to.mkdirs();
      for (File f : from.listFiles()) {
        copy(f, new File(to, f.getName()));
      }
    }
    else {
      // Files.copy fails when the target already exists, so the destination must be new.
      Files.copy(from.toPath(), to.toPath());
    }
  }

  private static void deleteTree(File f) {
    if (f.isDirectory()) {
      for (File c : f.listFiles()) {
        deleteTree(c);
      }
    }
    f.delete();
  }
}
