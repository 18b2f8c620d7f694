package com.miretra.foundation.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.SyntheticLink;
import com.miretra.foundation.layering.runtime.WeightPropagator;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The layering rules of a runtime (here a codemap grid, with p expanded): a dependency to a lower
 * layer of the same layering is allowed, one within a layer goes against it, and a closed node
 * takes dependencies from its own parent's nodes only.
 */
class LayeringRulesTest {

  @TempDir
  File dir;

  @Test
  void allowedViolatingAndClosed() throws Exception {
    CodemapFixture map = new CodemapFixture(dir);
    map.build(true, "package a; public class A { p.y.Y y; }", "package p.x; public class X { p.y.Y y; }",
        "package p.y; public class Y { }", "package p.z; public class Z { p.y.Y y; p.w.W w; }",
        "package p.w; public class W { p.z.Z z; }");
    map.act("expand", "id", "" + map.id("p"));

    assertTrue(link("p.x", "p.y", map) instanceof SyntheticLink);
    assertTrue(link("a", "p.y", map) instanceof SyntheticLink);
    DependencyLink cycle = link("p.z", "p.w", map);
    assertEquals(1, cycle.getViolationCount());
    assertEquals(2, cycle.getCost());
    assertEquals("z uses w [1]", cycle.toString());
    // the links against the layering are real ones, so the view model exports them as overrides
    assertEquals(2, map.act("default", "id").getJsonArray("overrides").size());

    node("p.y", map).setClosed(true);
    map.client.getLsm().getRootGrid().refresh();
    DependencyLink blocked = link("a", "p.y", map);
    assertEquals(1, blocked.getViolationCount());
    assertEquals(4, blocked.getCost());
    assertTrue(link("p.x", "p.y", map) instanceof SyntheticLink);
    assertEquals(3, map.client.getLsm().getRootGrid().getDependencies().size());
  }

  @Test
  void weightsOfChildrenMergeIntoTheirParent() throws Exception {
    CodemapFixture map = new CodemapFixture(dir);
    map.build(true, "package a; public class A { p.y.Y y; }", "package p.x; public class X { p.y.Y y; }",
        "package p.y; public class Y { }");
    map.act("expand", "id", "" + map.id("p"));
    LayerNode p = node("p", map);
    new WeightPropagator() {
      @Override
      public int weightOf(Object element) {
        return element == p.getArchNode().getElement() ? 1 : 2;
      }
    }.propagateNode(p);
    assertEquals(3, p.getWeight());
  }

  private static LayerNode node(String name, CodemapFixture map) {
    return map.client.getLsm().getRootGrid().getNodeMap().get(map.view.findArchNode(name));
  }

  private static DependencyLink link(String from, String to, CodemapFixture map) {
    return (DependencyLink) node(from, map).getLinkTo(node(to, map));
  }
}
