/*
 * Builds the project anew before each test and sends codemap actions through CodemapFixture.act,
 * each with one named parameter. Every action answers with a JSON view model. The tests cover
 * default, expand and collapse, isolation, grouping and partition, slices, find and spotlight
 * actions that mark nodes with focus "true", an unknown action and the action docs. Ids come from
 * map.id, so the asserts hold whatever ids a build assigns.
 */
package com.miretra.foundation.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each group of codemap actions, run through CodemapManager.handleRequest on the root view model
 * of a build: a and b use each other, a uses p, p's packages x, y, z are a cycle, and c stands alone.
 */
class CodemapActionsTest {

  @TempDir
  File dir;

  private CodemapFixture map;

  @BeforeEach
  void build() throws Exception {
    map = new CodemapFixture(dir);
    // Building before every test means no test sees another's expanded or focused state.
    map.build(true, "package a; public class A { b.B b; p.x.X x; }", "package b; public class B { a.A a; }",
        "package p.x; public class X { p.y.Y y; }", "package p.y; public class Y { p.z.Z z; }",
        "package p.z; public class Z { p.x.X x; }", "package c; public class C { }");
  }

  @Test
  void defaultExpandCollapse() throws Exception {
    JsonObject model = map.act("default", "id");
    assertEquals("2.0", model.getString("version"));
    assertEquals(0, model.getInt("vid"));
    assertEquals(1, model.getInt("did"));
    assertEquals("[[a, b], [p, c]]", CodemapFixture.top(model));
    String links = model.getJsonArray("links").toString();
    // The a to p link has severity 0, while b to a, part of the cycle between a and b, has
    // severity 2.
    assertTrue(links.contains("{\"source\":" + map.id("a") + ",\"target\":" + map.id("p") + ",\"value\":1,\"type\":\"has\",\"severity\":0}"), links);
    assertTrue(links.contains("{\"source\":" + map.id("b") + ",\"target\":" + map.id("a") + ",\"value\":1,\"type\":\"has\",\"severity\":2}"), links);

    JsonObject p = map.act("expand", "id", "" + map.id("p"));
    assertEquals(map.id("p"), p.getInt("id"));
    assertEquals("[[x, y, z]]", CodemapFixture.top(p));
    assertTrue(p.getJsonArray("links").toString().contains("{\"source\":" + map.id("p.x") + ",\"target\":" + map.id("p.y")));

    // Collapsing returns the node with expanded false and no children key at all.
    JsonObject collapsed = map.act("collapse", "id", "" + map.id("p"));
    assertFalse(collapsed.getBoolean("expanded"));
    assertNull(collapsed.get("children"));
    map.act("expand", "id", "" + map.id("p"));
    // The id "model" collapses the whole model, so p.x, which was visible again after re-expanding
    // p, is gone.
    assertNull(CodemapFixture.node(map.act("collapse", "id", "model"), "p.x"));
  }

  @Test
  void isolate() throws Exception {
    JsonObject byId = map.act("isolate-by-id", "id", "" + map.id("p"));
    assertEquals("[[p]]", CodemapFixture.top(byId));
    assertEquals("true", CodemapFixture.node(byId, "p").getString("focus"));
    assertEquals(map.id("p.y"), CodemapFixture.node(byId, "p.y").getInt("id"));

    assertEquals("[[b]]", CodemapFixture.top(map.act("isolate-by-fqname", "fqname", "b")));
  }

  @Test
  void groupingAndPartition() throws Exception {
    JsonObject on = map.act("grouping", "value", "on");
    assertEquals("on", on.getString("grouping"));
    // With grouping on, the top level becomes Tangle 1, which holds b from the a and b cycle, then
    // Orphans and Packages. Turning it off restores the default layers.
    assertEquals("[[Tangle 1, Orphans, Packages]]", CodemapFixture.top(on));
    assertEquals(map.id("b"), CodemapFixture.node(CodemapFixture.node(on, "Tangle 1"), "b").getInt("id"));
    assertEquals("[[a, b], [p, c]]", CodemapFixture.top(map.act("grouping", "value", "off")));

    // The reply echoes the partition mode by name: 2 is tangles, 3 yields Cluster nodes and 0 is
    // none.
    JsonObject tangles = map.act("partition", "value", "2");
    assertEquals("tangles", tangles.getString("partition"));
    assertEquals("[[Tangle 1, Packages]]", CodemapFixture.top(tangles));
    assertEquals("[[Cluster 1, Packages]]", CodemapFixture.top(map.act("partition", "value", "3")));
    assertEquals("none", map.act("partition", "value", "0").getString("partition"));
  }

  @Test
  void slice() throws Exception {
    // Slice 1 wraps packages in parenthesised slice nodes; slice 2 reaches classes, such as p.x.X
    // under (x).
    assertEquals("[[(Packages)], [(p)]]", CodemapFixture.top(map.act("slice", "value", "1")));
    JsonObject classes = map.act("slice", "value", "2");
    assertEquals(map.id("p.x.X"), CodemapFixture.node(CodemapFixture.node(classes, "(x)"), "p.x.X").getInt("id"));
    map.client.getLsm().spotlight(null, false);

    // handleRequest is called directly to pass two parameters. Slice 0 with p.z.Z's id returns the
    // default layers with that class focused.
    Map<String, String[]> parameters = new HashMap<String, String[]>();
    parameters.put("value", new String[] {"0"});
    parameters.put("id", new String[] {"" + map.id("p.z.Z")});
    JsonObject found = map.client.handleRequest("slice", new HashMap<String, String>(), parameters);
    assertEquals("[[a, b], [p, c]]", CodemapFixture.top(found));
    assertEquals("true", CodemapFixture.node(found, "p.z.Z").getString("focus"));
  }

  @Test
  void findAndSpotlight() throws Exception {
    JsonObject byName = map.act("find-by-fqname", "sourceName", "{\"pattern\":\"p.y.Y\"}");
    assertEquals("true", CodemapFixture.node(byName, "p.y.Y").getString("focus"));

    JsonObject byIds = map.act("findByIds", "ids", "" + map.id("p.z.Z"));
    assertEquals("true", CodemapFixture.node(byIds, "p.z.Z").getString("focus"));
    assertNull(CodemapFixture.node(byIds, "p.y.Y"));

    // The named node and both ends of each listed dependency all get focus.
    JsonObject byRealName = map.act("findByRealName", "sourceName",
        "{\"nodes\":[{\"name\":\"p.x.X\"}],\"dependencies\":[{\"from\":{\"name\":\"b.B\"},\"to\":{\"name\":\"a.A\"}}]}");
    for (String name : new String[] {"p.x.X", "b.B", "a.A"}) {
      assertEquals("true", CodemapFixture.node(byRealName, name).getString("focus"), name);
    }

    // Passing the ids of a and p focuses the classes at both ends of the dependencies from a to p.
    // b is unrelated and gets no focus key.
    JsonObject related = map.act("spotlight-by-relationship", "id", "" + map.id("a"), "" + map.id("p"));
    // the ends of the dependencies from a to p
    assertEquals("true", CodemapFixture.node(related, "a.A").getString("focus"));
    assertEquals("true", CodemapFixture.node(related, "p.x.X").getString("focus"));
    assertFalse(CodemapFixture.node(related, "b").containsKey("focus"));
  }

  @Test
  void unknownActionAndHelp() throws Exception {
    JsonObject error = map.act("nope", "id", "1");
    // An unknown action comes back as a JSON error naming ActionException rather than as a thrown
    // exception.
    assertEquals(ActionException.class.getName(), error.getString("exception"));
    assertEquals("Unsupported action nope", error.getString("message"));

    StringWriter help = new StringWriter();
    new CodemapManager(-99, -1, null).printActionDocs(new PrintWriter(help));
    // Every action the tests above use must have its own "?action=name:" entry in the printed
    // docs.
    for (String action : new String[] {"default", "expand", "collapse", "isolate-by-id", "isolate-by-fqname",
        "grouping", "partition", "slice", "find-by-fqname", "findByIds", "findByRealName", "spotlight-by-relationship"}) {
      assertTrue(help.toString().contains("?action=" + action + ":"), action);
    }
  }
}
