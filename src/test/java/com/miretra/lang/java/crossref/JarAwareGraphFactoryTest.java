/*
 * Compiles three classes into a folder, moves one of them into a jar, and builds a vertex graph
 * from both classpath entries with one class filtered out. The test checks that each vertex is
 * named as entry, colon, class, and that the only edge is a layering edge between the two classes
 * left.
 */
package com.miretra.lang.java.crossref;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.graph.vol.Vertex;
import com.miretra.foundation.graph.vol.VertexEdge;
import com.miretra.foundation.graph.vol.VertexGraph;
import com.miretra.lang.java.classpath.Classpath;
import com.miretra.util.model.ModelFilter;
import com.miretra.util.model.ModelOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Classes of a folder and a jar → vertices named by their classpath entry, layering edges between
 * them.
 */
class JarAwareGraphFactoryTest {

  @TempDir
  File dir;

  @Test
  void verticesNamedByTheirEntry() throws IOException {
    File classes = new File(dir, "classes");
    compile(classes, "p/Base", "package p; public class Base { }",
        "p/Box", "package p; public class Box extends Base { }",
        "q/User", "package q; public class User { p.Box box; }");
    File jar = new File(dir, "lib.jar");
    // User is copied into the jar and then deleted from the folder, so it exists only in lib.jar
    // while Base and Box stay in classes.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      out.putNextEntry(new ZipEntry("q/User.class"));
      out.write(Files.readAllBytes(new File(classes, "q/User.class").toPath()));
    }
    Files.delete(new File(classes, "q/User.class").toPath());
    Classpath cp = Classpath.create(List.of(classes.getPath(), jar.getPath()), null);

    ModelOptions options = new ModelOptions();
    // With this location option the expected names carry the entry name before a colon, as in
    // "lib.jar:q.User".
    options.set("location", "{jar}:");
    // The filter names Base in the same entry-prefixed form, and Base is then expected to be
    // missing from the vertices.
    JarAwareGraphFactory factory = new JarAwareGraphFactory(new ModelFilter(List.of("classes:p.Base")), true);
    factory.setClasses(cp);
    factory.setClasspath(options);
    factory.setSourceCache(cp);
    VertexGraph g = factory.buildWithCache(null);

    List<String> names = new ArrayList<String>();
    for (Vertex v : g.getVertices()) {
      names.add(v.getNavigatableName());
    }
    assertEquals(List.of("classes:p.Box", "lib.jar:q.User"), names);
    // Only User → Box is left; Box's edge to Base goes away with the filtered vertex.
    assertEquals(1, g.getEdges().size());
    VertexEdge e = g.getEdges().get(0);
    assertTrue(e instanceof LayeringEdge);
    assertEquals("lib.jar:q.User", ((LayeringEdge) e).getNavigatableSourceName());
    assertEquals("classes:p.Box", ((LayeringEdge) e).getNavigatableTargetName());
  }

  private static void compile(File out, String... pathsAndSources) throws IOException {
    // The source folder sits beside out. pathsAndSources alternates a path without ".java" and its
    // source text, so its length must be even.
    File src = new File(out.getParentFile(), "src");
    List<String> args = new ArrayList<String>(List.of("-d", out.getPath()));
    for (int i = 0; i < pathsAndSources.length; i += 2) {
      File f = new File(src, pathsAndSources[i] + ".java");
      f.getParentFile().mkdirs();
      Files.writeString(f.toPath(), pathsAndSources[i + 1]);
      args.add(f.getPath());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
  }
}
