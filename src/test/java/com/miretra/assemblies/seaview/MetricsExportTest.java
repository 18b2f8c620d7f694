/*
 * Compiles a small project into a temporary folder, runs the metrics export on it in another
 * process and parses the XML it writes into a map from "type name" to metric values. The checks
 * cover the package tangle, class counts and the relative size of two classes. A missing argument
 * must give exit 1 and a missing project exit 2. Only the startup file in the .security options
 * folder may run.
 */
package com.miretra.assemblies.seaview;

import com.miretra.testing.Programs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The metrics export, run as its users run it, on classes compiled here: two packages that use
 * each other, a large and a small class, and a class outside the project (its class file removed).
 */
class MetricsExportTest {

  @TempDir
  Path dir;

  private String run(int expectedExit, String... args) throws Exception {
    return Programs.run(dir, expectedExit, S101Metrics.class, args);
  }

  @Test
  void exportsTheMetricsOfPackagesAndClasses() throws Exception {
    // Each of the eight methods calls the next one modulo 8 (m7 calls m0) and Small.one, so Big
    // holds far more code than Small.
    StringBuilder big = new StringBuilder("package demo.c; public class Big { int a, b; Small s;");
    for (int i = 0; i < 8; i++) {
      big.append(" int m").append(i).append("(int x) { a += x; return m").append((i + 1) % 8)
          .append("(x - 1) + s.one(); }");
    }
    Path src = Files.createDirectories(dir.resolve("src"));
    String[] sources = {
        "package demo.a; public class A { int f(demo.b.B b) { return b.g(); } }",
        "package demo.b; public class B { demo.a.A a; public int g() { return 1; } }",
        "package demo.c; public class Small { int one() { return new Gone().hashCode(); } }",
        "package demo.c; public class Gone { }",
        big.append(" }").toString()};
    List<String> args = new ArrayList<>(List.of("-d", dir.resolve("classes").toString()));
    for (int i = 0; i < sources.length; i++) {
      // The file is named after the word that follows " class ", so "package demo.a; public class
      // A {...}" is written as A.java, which javac requires for a public class.
      Path f = src.resolve(sources[i].replaceAll(".* class (\\w+).*", "$1") + ".java");
      Files.writeString(f, sources[i]);
      args.add(f.toString());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    // Without Gone.class, Small refers to a class outside the classpath, and no item for Gone is
    // expected.
    Files.delete(dir.resolve("classes/demo/c/Gone.class"));
    Path hsp = Files.writeString(dir.resolve("demo.hsp"),
        "<project name=\"demo\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>");
    File out = dir.resolve("out.xml").toFile();

    run(0, out.getPath(), hsp.toString());

    Element root = new SAXBuilder().build(out).getRootElement();
    assertEquals("metrics-values", root.getName());
    assertEquals("Security", root.getAttributeValue("domain"));
    assertNotNull(root.getAttributeValue("generated-at"));
    Map<String, Map<String, Double>> items = new HashMap<>();
    for (Object o : root.getChildren("item")) {
      Element item = (Element) o;
      Map<String, Double> values = new HashMap<>();
      for (Object m : item.getChildren("metric")) {
        values.put(((Element) m).getAttributeValue("name"), Double.valueOf(((Element) m).getAttributeValue("value")));
      }
      items.put(item.getAttributeValue("type") + " " + item.getAttributeValue("name"), values);
    }
    assertEquals(List.of("class demo.a.A", "class demo.b.B", "class demo.c.Big", "class demo.c.Small",
        "package demo", "package demo.a", "package demo.b", "package demo.c"),
        items.keySet().stream().sorted().toList());
    // demo.a and demo.b use each other, so demo has a tangle of 2; the classes of demo.c form no
    // cycle between packages, so it has 0.
    assertEquals(2.0, items.get("package demo").get("Tangle"));
    assertEquals(0.0, items.get("package demo.c").get("Tangle"));
    // Four classes are reported under demo (A, B, Big, Small) and two under demo.c.
    assertEquals(4.0, items.get("package demo").get("Classes"));
    assertEquals(2.0, items.get("package demo.c").get("Classes"));
    Map<String, Double> large = items.get("class demo.c.Big");
    Map<String, Double> small = items.get("class demo.c.Small");
    assertTrue(large.get("Size") > small.get("Size"), items.toString());
    assertTrue(large.get("Fat") > small.get("Fat"), items.toString());

    // Leaving out the project spec gives exit 1 and a usage line naming both arguments.
    assertTrue(run(1, out.getPath()).contains("<output-file> <project-spec>"));
    run(2, out.getPath(), dir.resolve("missing.hsp").toString());
  }

  @Test
  void runsTheStartupFileOfTheOptionsFolderOnly() throws Exception {
    // Each startup file runs mkdir on its own folder, so the folder that appears shows which file
    // ran; the run only has to reach startup before it fails with exit 2.
    Files.writeString(dir.resolve("startup"), "mkdir " + dir.resolve("fromWorkingFolder"));
    Files.writeString(Files.createDirectories(dir.resolve(".security")).resolve("startup"), "mkdir " + dir.resolve("fromOptions"));
    run(2, dir.resolve("out.xml").toString(), dir.resolve("missing.hsp").toString());
    assertTrue(Files.isDirectory(dir.resolve("fromOptions")));
    assertFalse(Files.exists(dir.resolve("fromWorkingFolder")));
  }
}
