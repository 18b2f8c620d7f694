package com.miretra.foundation.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.entry.CodemapEntry;
import com.miretra.lang.java.ClassName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Flagged dependencies → tangled ones as codemap entries, one per source parent.
 */
class CodemapBuilderTest {

  @TempDir
  File dir;

  @Test
  void tangledFlaggedEdgesOncePerParent() throws IOException {
    CodemapFixture map = new CodemapFixture(dir);
    map.build(true, "package a; public class A { b.B b; b.B2 b2; }", "package a; public class A2 { b.B b; }",
        "package b; public class B { a.A a; }", "package b; public class B2 { }",
        "package c; public class C { a.A a; }");
    Graph g = map.view.model.graph;
    flag(g, "a/A", "b/B");
    flag(g, "a/A", "b/B2");
    flag(g, "a/A2", "b/B");
    flag(g, "c/C", "a/A");
    List<String> found = new ArrayList<String>();
    for (CodemapEntry e : CodemapBuilder.collectEdges(map.view)) {
      found.add(e.node.getFullName(false) + ":" + e.pair.get((byte) 1).getFullName(false) + ":" + e.measure);
    }
    // a and b are tangled, c is not; A's second edge has the same parent (A's file) as its first
    assertEquals(List.of("a.A:b.B:6", "a.A2:b.B:6"), found);
  }

  private static void flag(Graph g, String from, String to) {
    g.getClassNode(ClassName.valueOf(from)).addEdge(g.getClassNode(ClassName.valueOf(to)), 1 << 24);
  }
}
