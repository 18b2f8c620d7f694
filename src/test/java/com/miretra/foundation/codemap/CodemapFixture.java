/*
 * Compiles Java sources into a scratch project, runs its parse, hierarchy view and layering steps,
 * and then drives a codemap client on the result, so tests can send actions and read back JSON
 * view models. build compiles, writes a one-entry project file, parses, makes a fresh view, makes
 * sure the layering has a layer, and then calls generateView. generateView creates the client on
 * its first call and, on every call, rebinds it to the new view and regenerates the model. The
 * layering, the settings context and the client live across builds of one fixture, while the view
 * is replaced by each build.
 */
package com.miretra.foundation.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.view.LevelTable;
import com.miretra.foundation.codemap.view.ViewModelGenerator;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.layering.Layer;
import com.miretra.foundation.layering.LayerBuilder;
import com.miretra.foundation.layering.actions.AddLayerAction;
import com.miretra.foundation.layering.runtime.LayeringManager;
import com.miretra.foundation.restructuring.actions.ActionsManager;
import com.miretra.foundation.restructuring.actions.DefaultActionsModel;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.lang.java.crossref.JavaModelLoader;
import com.miretra.lang.java.view.HierarchyViewBuilder;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.ParserJob;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;
import javax.json.JsonValue;

import javax.tools.ToolProvider;

/**
 * Builds a project of classes compiled here the way the server's build does (parse, view,
 * layering with a generated "Primary" diagram) and makes its root codemap as the server does.
 */
class CodemapFixture {

  /**
   * Root folder of the project: holds the classes folder, test.hsp and the temporary source
   * folders that compile makes.
   */
  final File dir;

  /**
   * Kept across builds, so a layer added on the first build is still there later and the Primary
   * layer is made only once.
   */
  final LayeringManager layering = new LayeringManager();

  final DefaultSettings context = new DefaultSettings();

  /**
   * Null until the first generateView creates it; later builds reuse the same client.
   */
  CodemapManager client;

  /**
   * Replaced by each build; id looks arch nodes up in it.
   */
  HiView view;

  CodemapFixture(File dir) {
    this.dir = dir;
  }

  /** Compiles the sources into the project's class folder and builds; gives the build's issues. */
  BuildResult build(boolean firstRun, String... sources) throws IOException {
    // The classes folder is emptied first so that classes from an earlier build's sources can't
    // linger into this one.
    File classes = new File(dir, "classes");
    deleteTree(classes);
    compile(classes, sources);
    // The entry path is relative: it names the classes folder that sits beside this project file
    // in dir.
    File hsp = new File(dir, "test.hsp");
    Files.writeString(hsp.toPath(), "<project name='t' type='classpath'><classpath><entry path='classes'/>"
        + "</classpath></project>");
    FileLoader model = new JavaModelLoader().load(hsp);
    new ParserJob(model, ParserJob.FULL).execute();
    view = HiViewFactory.create(model.getModelFactory(), null, new HierarchyViewBuilder(), null, null, null, null);
    layering.addAnalyzer(new HierarchyMetric());
    layering.analyze(null, view);
    // Only a layering with no layer gets the generated "Primary" layer, at level 1 over the whole
    // view root, added through perform with an AddLayerAction.
    if (layering.getLayerCount() == 0) {
      LayerBuilder builder = new LayerBuilder(context);
      builder.setRoot(view.getRoot());
      builder.setLevel(1);
      Layer primary = builder.createLayer(layering);
      primary.setName("Primary");
      layering.perform(new AddLayerAction(layering, primary));
    }
    layering.refresh();
    // firstRun is passed through to the result, and percent done is set to 100 before the view
    // model is generated from it.
    BuildResult result = new BuildResult(hsp.getPath(), 1, "full", true, firstRun, "build");
    result.setPercentDone(100);
    generateView(result);
    // Returns the result as the client holds it, not the local object made above.
    return client.getResult(true);
  }

  /** The root view model of the build, made or brought up to date as the server does. */
  private void generateView(BuildResult build) {
    // Runs once per fixture: the runtime, its detail level and the codemap layers come from the
    // first view and from layering runtime 0, and are kept for later builds.
    if (client == null) {
      client = new CodemapManager(0, 1, new ActionsManager(new DefaultActionsModel(), null, true));
      CodemapRuntime runtime = new CodemapRuntime(context, true);
      runtime.setSettings(new DefaultSettings());
      runtime.setDetailLevel(LevelTable.LEVELS[2].value);
      client.setRuntime(runtime);
      CodemapLayerBuilder generator = new CodemapLayerBuilder(context);
      generator.setRoot(view.getRoot());
      generator.build(client.getRuntime(), layering.getRuntime(0).toXml(0));
    }
    // Each call rebinds the actions manager and runtime to the current view and sets the result
    // and layering runtime, and only then runs the generator with that manager and runtime.
    client.getActionsManager().setView(view);
    client.getRuntime().update(null, view);
    client.setResult(build);
    client.setLayeringRuntime(layering.getRuntime(0));
    new ViewModelGenerator(client.getActionsManager(), client.getRuntime(), false, false, null).generate();
  }

  /** Runs a codemap action as the server's handlers do, with one parameter of the values. */
  JsonObject act(String action, String parameter, String... values) throws ActionException {
    // The one parameter maps to all the values: act("expand", "id", "42") sends {id: ["42"]}, and
    // with no values the array is empty. The header map is always empty.
    Map<String, String[]> parameters = new HashMap<String, String[]>();
    parameters.put(parameter, values);
    return client.handleRequest(action, new HashMap<String, String>(), parameters);
  }

  /**
   * Takes a dotted name such as "p" or "p.x.X"; act takes the id back as a string.
   */
  long id(String name) {
    return view.findArchNode(name).getId();
  }

  /** The JSON of the deepest node of the name (long name, else name) in a view model, or null. */
  static JsonObject node(JsonObject model, String name) {
    // Only the top call tolerates a missing children array; every layer object must carry one.
    // Children are searched before the node itself, so a nested match wins over its parent, and
    // each node's own children are read as layers in turn.
    for (JsonValue layer : model.getJsonArray("children") == null ? List.<JsonValue>of() : model.getJsonArray("children")) {
      for (JsonValue v : ((JsonObject) layer).getJsonArray("children")) {
        JsonObject n = (JsonObject) v;
        JsonObject found = node(n, name);
        if (found != null) {
          return found;
        }
        if (name.equals(n.getString("longname", n.getString("name")))) {
          return n;
        }
      }
    }
    return null;
  }

  /** The names of the top nodes of a view model, layer by layer. */
  static String top(JsonObject model) {
    List<List<String>> layers = new ArrayList<List<String>>();
    for (JsonValue layer : model.getJsonArray("children")) {
      List<String> names = new ArrayList<String>();
      for (JsonValue v : ((JsonObject) layer).getJsonArray("children")) {
        // The result reads like [[a, p], [b]]: one inner list per layer, in order.
        names.add(((JsonObject) v).getString("name"));
      }
      layers.add(names);
    }
    return layers.toString();
  }

  /** A class of n methods, each calling the next k. */
  static String fat(String pkg, String name, int n, int k) {
    // For n = 3 and k = 2, m0 calls m1 and m2, m1 calls m2 and m0, and m2 calls m0 and m1, because
    // the modulo wraps the calls around. With k ≥ n a method also calls itself.
    StringBuilder s = new StringBuilder("package " + pkg + "; public class " + name + " {");
    for (int i = 0; i < n; i++) {
      s.append(" void m").append(i).append("() {");
      for (int j = 1; j <= k; j++) {
        s.append(" m").append((i + j) % n).append("();");
      }
      s.append(" }");
    }
    return s.append(" }").toString();
  }

  private void compile(File out, String... sources) throws IOException {
    File src = Files.createTempDirectory(dir.toPath(), "src").toFile();
    out.mkdirs();
    List<String> args = new ArrayList<String>(List.of("-d", out.getPath()));
    for (String s : sources) {
      // Each source must begin with "package " (eight characters), so the package is the text up
      // to the first semicolon. The class name is taken from the first public class or interface.
      String pkg = s.substring(8, s.indexOf(';'));
      String name = s.replaceFirst("(?s).*?public (class|interface) (\\w+).*", "$2");
      File f = new File(src, pkg.replace('.', '/') + "/" + name + ".java");
      f.getParentFile().mkdirs();
      Files.writeString(f.toPath(), s);
      args.add(f.getPath());
    }
    // getSystemJavaCompiler gives null where no compiler is installed, so a JDK is needed. Any
    // exit code other than 0 fails the test.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
  }

  private static void deleteTree(File f) {
    // listFiles gives null for a missing folder or a plain file, which are then just deleted; on
    // the first build the absent classes folder costs nothing.
    File[] children = f.listFiles();
    if (children != null) {
      for (File c : children) {
        deleteTree(c);
      }
    }
    f.delete();
  }
}
