/*
 * Compiles three classes, creates the controller service with a temporary user.home, puts the
 * loaded model into it by reflection and runs build 7 to completion before starting Jetty on a
 * free port. It then drives the controller's HTTP endpoints and a websocket viewer. Each view
 * model is compared against the compact text made by shape. Node ids are gathered by collectIds
 * and put into requests by withIds, so commands can name nodes by long name. The websocket stop
 * command ends the server, whose thread is then joined.
 */
package com.miretra.assemblies.server.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.server.jetty.JettyServer;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.seaview.FileLoader;
import com.miretra.testing.Http;
import com.miretra.testing.WsViewer;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence, on classes compiled here (demo.b and demo.c use each other, demo.a
 * uses demo.b): the test does what the build does after its licence check (the project's model
 * provider, then the build thread); the server then collects the build, answers the tree, the
 * force graph, the actions and the view models (created, each action group on one, destroyed;
 * ActionException, PNG), publishes the model
 * and loads the snapshot back, answers websocket view commands and is stopped by one.
 */
class LicensedServerTest {

  @TempDir
  Path dir;

  @Test
  void buildThenTreeForceActionsAndStop() throws Exception {
    String[] sources = {
        "package demo.b; public class B { int f(demo.c.C c) { return c.g() + c.g(); } }",
        "package demo.c; public class C { demo.b.B b; public int g() { return 1; } }",
        "package demo.a; public class A { int h(demo.b.B b) { return 2; } }"};
    List<String> args = new ArrayList<>(List.of("-d", dir.resolve("classes").toString()));
    for (String s : sources) {
      args.add(Files.writeString(dir.resolve(s.replaceAll(".* class (\\w+).*", "$1") + ".java"), s).toString());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    Path hsp = Files.writeString(dir.resolve("demo.hsp"),
        "<project name=\"demo\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>");

    String home = System.getProperty("user.home");
    // The home folder's name holds a backslash, a space and quotes, so getVersion must carry it
    // intact in its JSON.
    Path userHome = Files.createDirectories(dir.resolve("home\\of \"demo\""));
    System.setProperty("user.home", userHome.toString());
    ControllerService service;
    // user.home is changed only while the singleton is created and is restored at once; getVersion
    // later still reports the temporary folder.
    try {
      service = ControllerService.getInstance();
    } finally {
      System.setProperty("user.home", home);
    }
    assertTrue(service.getLayersJson().isEmpty());
    FileLoader model = service.getLanguagePack().getModelLoader().load(hsp.toFile());
    // The private fields are reached by reflection: modelProvider receives the loaded model, and
    // buildResults is the map that the build thread fills.
    Field provider = ControllerService.class.getDeclaredField("modelProvider");
    provider.setAccessible(true);
    provider.set(service, model);
    Field kept = ControllerService.class.getDeclaredField("buildResults");
    kept.setAccessible(true);
    @SuppressWarnings("unchecked")
    Map<Integer, BuildResult> results = (Map<Integer, BuildResult>) kept.get(service);
    // The assertions right after launch(true) read build 7 as finished, at 100 percent with no
    // error.
    new BuildThread(hsp.toString(), model, results, "full", 7).launch(true);
    assertEquals(100, results.get(7).getPercentDone());
    assertNull(results.get(7).getError());

    int port;
    // Opening and closing a server socket on port 0 yields a free port number for Jetty.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    // The instance is not kept; the websocket stop command ends the server, and the static
    // JettyServer.server is joined.
    new JettyServer(port, dir.toString(), service, ResponseBroker.getInstance());
    String base = "http://localhost:" + port + "/controller";

    assertTrue(json(get(base + "/getVersion")).getString("language").startsWith(userHome.toString()));
    JsonObject collected = json(get(base + "/collectBuild?bid=7"));
    assertEquals(100, collected.getInt("percentdone"));
    assertEquals("Tangle", collected.getJsonArray("issues").getJsonObject(0).getString("issuetype"), collected.toString());
    JsonObject root = json(get(base + "/tree?id=-1&depth=2"));
    // The project node is the first child of the root's first child.
    JsonObject demo = root.getJsonArray("children").getJsonObject(0).getJsonArray("children").getJsonObject(0);
    assertEquals("demo", demo.getString("name"));
    Map<String, Integer> layerOf = new HashMap<>();
    Map<Long, String> names = new HashMap<>();
    // Each child of demo is a layer that holds package nodes; each package's layer number and id
    // are recorded by name.
    for (JsonValue layer : demo.getJsonArray("children")) {
      for (JsonValue child : layer.asJsonObject().getJsonArray("children")) {
        layerOf.put(child.asJsonObject().getString("name"), layer.asJsonObject().getInt("layer"));
        names.put(child.asJsonObject().getJsonNumber("id").longValue(), child.asJsonObject().getString("name"));
      }
    }
    // a uses b, and b and c use each other, so a sits on layer 0 and b and c share layer 1.
    assertEquals(Map.of("a", 0, "b", 1, "c", 1), layerOf);
    Map<String, Integer> links = new HashMap<>();
    for (JsonValue link : demo.getJsonArray("links")) {
      JsonObject l = link.asJsonObject();
      links.put(names.get(l.getJsonNumber("source").longValue()) + ">" + names.get(l.getJsonNumber("target").longValue()), l.getInt("value"));
    }
    // Keys read "source>target" by package name; b>c and c>b both appear because the two packages
    // use each other.
    assertEquals(List.of("a>b", "b>c", "c>b"), links.keySet().stream().sorted().toList());

    JsonObject force = json(get(base + "/force"));
    Map<String, Integer> group = new HashMap<>();
    JsonArray nodes = force.getJsonArray("nodes");
    for (JsonValue n : nodes) {
      group.put(n.asJsonObject().getString("name"), n.asJsonObject().getInt("group"));
    }
    // Classes in the same cycle share a group; A, which is outside the cycle, does not.
    assertEquals(group.get("demo.b.B"), group.get("demo.c.C"));
    assertNotEquals(group.get("demo.b.B"), group.get("demo.a.A"), force.toString());
    assertEquals(3, force.getJsonArray("links").size());
    for (JsonValue link : force.getJsonArray("links")) {
      assertTrue(link.asJsonObject().getInt("value") > 0, force.toString());
    }

    assertEquals(200, Http.send(base + "/actions").statusCode());

    // Before any create, one view exists, and it has vid 0.
    assertEquals(1, json(get(base + "/lsm?view=list")).getInt("count"));
    assertEquals("2.0", json(get(base + "/lsm?vid=0")).getString("version"));
    // An unknown action or an unknown view id is answered with a JSON message, not a view.
    assertEquals("Unsupported action bogus", json(get(base + "/lsm?vid=0&action=bogus")).getString("message"));
    assertEquals("CodemapManger not set for vid:42", json(get(base + "/lsm?vid=42")).getString("message"));
    get(base + "/lsm?vid=0&file=" + dir.resolve("lsm.json"));
    get(base + "/lsm?vid=0&file=target/lsm.json");
    JsonObject created = json(get(base + "/lsm?view=create"));
    // No export appears under dir, while the relative target/lsm.json, resolved in the working
    // folder, holds view 0.
    assertTrue(Files.notExists(dir.resolve("lsm.json")));
    assertEquals("2.0", json(Files.readString(Path.of("target/lsm.json"))).getString("version"));
    int vid = created.getInt("vid");
    // A new view has did -1 and a single top node, demo.
    assertEquals("2.0 -1 [[demo ]]", created.getString("version") + " " + created.getInt("did") + " " + shape(created));
    assertTrue(json(get(base + "/lsm?view=list")).getJsonArray("views").contains(Json.createObjectBuilder().add("vid", vid).build()));
    Map<String, Long> ids = new HashMap<>();
    collectIds(created, ids);
    Map<String, JsonObject> replies = new HashMap<>();
    // Each pair holds an action query, with <long name> placeholders, and the partition, grouping
    // and shape expected afterwards. Actions run in order on one view, so each starts from the
    // state the previous one left; for example, expand on demo gives [[a ][b c ]], with a on its
    // own layer above b and c.
    String[][] actions = {{"expand&id=<demo>", "none off [[a ][b c ]]"},
        {"grouping&value=on", "none on [[demo[[Tangle 1[[b c ]] demo[[a ]] ]] ]]"},
        {"grouping&value=off", "none off [[demo[[a ][b c ]] ]]"},
        {"partition&value=2", "tangles off [[demo[[Tangle 1[[b c ]] demo[[a ]] ]] ]]"},
        {"partition&value=0", "none off [[demo[[a ][b c ]] ]]"},
        {"slice&value=2", "none off [[(a)[[A ]] ][(b)[[B ]] (c)[[C ]] ]]"},
        {"slice&value=0&id=<demo.a>", "none off [[demo[[a* ][b c ]] ]]"},
        {"find-by-fqname&sourceName=" + URLEncoder.encode("{\"pattern\":\"demo.c.C\"}", StandardCharsets.UTF_8),
            "none off [[demo[[a ][b c[[C[[C* ]] ]] ]] ]]"},
        {"findByRealName&sourceName=" + URLEncoder.encode("{\"nodes\":[{\"name\":\"demo.a.A\"}]}", StandardCharsets.UTF_8),
            "none off [[demo[[a[[A[[A* ]] ]] ][b c ]] ]]"},
        {"findByIds&ids=<demo.b>", "none off [[demo[[a ][b* c ]] ]]"},
        {"spotlight-by-relationship&id=<demo.a>&id=<demo.b>", "none off [[demo[[a[[A[[A* ]] ]] ][b[[B[[B* ]] ]] c ]] ]]"},
        {"collapse&id=<demo>", "none off "},
        {"isolate-by-id&id=<demo.b>", "none off [[b*[[B ]] ]]"},
        {"isolate-by-fqname&fqname=demo.c", "none off [[c*[[C ]] ]]"}};
    for (String[] action : actions) {
      // withIds uses the ids gathered so far, and the list is refreshed after each reply because
      // expansions add nodes.
      JsonObject reply = json(get(base + "/lsm?vid=" + vid + "&action=" + withIds(action[0], ids)));
      assertEquals(action[1], reply.getString("partition") + " " + reply.getString("grouping") + " " + shape(reply), action[0]);
      collectIds(reply, ids);
      // Replies are kept under the action's name, which is the part before the first &.
      replies.put(action[0].replaceAll("&.*", ""), reply);
    }
    // The expanded view has three package links, each with a positive value and a severity.
    JsonArray expandedLinks = replies.get("expand").getJsonArray("links");
    assertEquals(3, expandedLinks.size());
    for (JsonValue link : expandedLinks) {
      assertTrue(link.asJsonObject().getInt("value") > 0 && link.asJsonObject().containsKey("severity"), link.toString());
    }
    get(base + "/lsm?view=destroy&vid=" + vid);
    // Destroying the created view leaves only view 0.
    assertEquals(1, json(get(base + "/lsm?view=list")).getInt("count"));
    HttpResponse<byte[]> png = Http.send(base + "/lsm-image?vid=0");
    // Bytes 1 to 3 of a PNG file read "PNG".
    assertEquals("PNG", new String(png.body(), 1, 3));
    // publish writes the model into rep as snapshot s1 of depot demo, and loadSnapshot reads that
    // snapshot back.
    String rep = "?repository=" + dir.resolve("rep") + "&depot=demo&snapshot=s1";
    assertTrue(get(base + "/publish" + rep).contains("{\"path\":\"demo.b.B\""));
    JsonObject loaded = json(get(base + "/loadSnapshot" + rep));
    assertEquals("Tangle", loaded.getJsonArray("issues").getJsonObject(0).getString("issuetype"), loaded.toString());
    int other = json(get(base + "/lsm?view=create")).getInt("vid");
    try (WsViewer viewer = new WsViewer("ws://localhost:" + port + "/s101/")) {
      viewer.send("{\"commandName\":\"Refresh\",\"parms\":{\"vid\":[\"" + other + "\"]}}");
      assertEquals(other, json(viewer.next()).getJsonObject("viewmodel").getInt("vid"));
      // The id of package b from the tree, sent to findByIds.
      long a = names.entrySet().stream().filter(n -> n.getValue().equals("b")).findFirst().get().getKey();
      for (String command : new String[] {"{\"commandName\":\"createView\"}", "{\"commandName\":\"Refresh\"}",
          "{\"commandName\":\"findByIds\",\"ids\":[\"" + a + "\"]}",
          "{\"commandName\":\"partition\",\"parms\":{\"value\":[\"2\"]}}"}) {
        viewer.send(command);
        JsonObject reply = json(viewer.next());
        assertEquals(json(command).getString("commandName"), reply.getString("cmdResponseFor"));
        assertTrue(reply.getJsonObject("viewmodel").containsKey("vid"), reply.toString());
      }
      // Each pair holds a command and a regex that the shape of the reply's view model must
      // contain. wsIds starts empty and fills from the createArchView reply, so later <demo>
      // placeholders resolve; "^$" expects an empty shape after collapse.
      String[][] commands = {{"{\"commandName\":\"createArchView\"}", "demo"},
          {"{\"commandName\":\"expand\",\"parms\":{\"id\":[\"<demo>\"]}}", "Tangle 1\\[\\[b\\*? c "},
          {"{\"commandName\":\"collapse\",\"parms\":{\"id\":[\"<demo>\"]}}", "^$"},
          {"{\"commandName\":\"slice\",\"parms\":{\"value\":[\"2\"]}}", "\\(b\\)\\[\\[B "},
          {"{\"commandName\":\"findByRealName\",\"focusOnTarget\":true,\"sourceName\":{\"nodes\":[{\"name\":\"demo.a.A\"}]}}", "A\\* "},
          {"{\"commandName\":\"spotlight-by-relationship\",\"parms\":{\"id\":[\"<demo.a>\",\"<demo.b>\"]}}", "(?=.*B\\* )(?=.*A\\* )"}};
      Map<String, Long> wsIds = new HashMap<>();
      for (String[] command : commands) {
        viewer.send(withIds(command[0], wsIds));
        JsonObject reply = json(viewer.next());
        assertEquals(json(command[0]).getString("commandName"), reply.getString("cmdResponseFor"));
        assertTrue(Pattern.compile(command[1]).matcher(shape(reply.getJsonObject("viewmodel"))).find(), reply.toString());
        collectIds(reply.getJsonObject("viewmodel"), wsIds);
      }
      viewer.send("{\"commandName\":\"stopServer\"}");
      // The stop reply arrives before the server ends, which lets the join below return.
      assertEquals("Stopping S101 Server.", json(viewer.next()).getString("Stop"));
    }
    JettyServer.server.join();
  }

  /** The names of a view model's nodes, layer by layer, with * for a focus. */
  static String shape(JsonObject node) {
    // Each layer is bracketed, with the first layer opened by "[[" and a final "]" closing the
    // list. For a node whose first layer holds a and second holds b and c, the text builds as "[[a
    // ]" then "[[a ][b c ]" then "[[a ][b c ]]". A node without children gives "".
    StringBuilder b = new StringBuilder();
    for (JsonValue layer : node.containsKey("children") ? node.getJsonArray("children") : List.<JsonValue>of()) {
      b.append(b.length() == 0 ? "[[" : "[");
      for (JsonValue child : layer.asJsonObject().getJsonArray("children")) {
        // A child's own shape follows its name, as in "demo[[a ]]".
        b.append(child.asJsonObject().getString("name")).append(child.asJsonObject().containsKey("focus") ? "*" : "")
            .append(shape(child.asJsonObject())).append(" ");
      }
      b.append("]");
    }
    return b.length() == 0 ? "" : b.append("]").toString();
  }

  /** Keeps the id of each node of a view model under its long name. */
  static void collectIds(JsonObject node, Map<String, Long> ids) {
    // Nodes without a longname are not kept, but their children are still visited.
    if (node.containsKey("longname")) {
      ids.put(node.getString("longname"), node.getJsonNumber("id").longValue());
    }
    for (JsonValue layer : node.containsKey("children") ? node.getJsonArray("children") : List.<JsonValue>of()) {
      for (JsonValue child : layer.asJsonObject().getJsonArray("children")) {
        collectIds(child.asJsonObject(), ids);
      }
    }
  }

  /** The text with each &lt;long name&gt; replaced by the id kept for it. */
  static String withIds(String text, Map<String, Long> ids) {
    for (Map.Entry<String, Long> id : ids.entrySet()) {
      // Replacement is literal; a placeholder with no kept id stays as written.
      text = text.replace("<" + id.getKey() + ">", "" + id.getValue());
    }
    return text;
  }

  static String get(String url) throws Exception {
    return Http.get(url);
  }

  static JsonObject json(String text) {
    // Reads the whole text as a single JSON object.
    return Json.createReader(new StringReader(text)).readObject();
  }
}
