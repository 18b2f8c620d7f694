/*
 * Starts S101Server in a child JVM through ProcessLauncher, with user.home set to a temporary
 * directory, and drives it on its default port. It waits for the HTTP version endpoint, then
 * checks the controller page, an unknown target and a synchronous build whose error mentions a
 * licence. Two websocket viewers then check replies and a build broadcast. A thread drains the
 * child's output into a buffer that serves as the failure message of the first and last asserts.
 * Stopping through /controller/stopServer must end the process within 30 seconds, and the finally
 * block kills it in any case.
 */
package com.miretra.assemblies.server.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.testing.Http;
import com.miretra.testing.WsViewer;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.json.Json;
import javax.json.JsonObject;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The process launcher starts the unlicensed server in a child JVM on its default port; it answers
 * over HTTP and websocket until it is asked to stop.
 */
class ServerProcessTest {

  static final String BASE = "http://localhost:" + S101Server.DEFAULT_PORT;

  @TempDir
  Path dir;

  static String get(String url) throws Exception {
    return Http.get(url);
  }

  static JsonObject json(String text) {
    return Json.createReader(new StringReader(text)).readObject();
  }

  @Test
  void launchedServerAnswersUntilStopped() throws Exception {
    // Writes a policy file granting every permission into the temporary directory that is handed
    // to the launcher.
    Files.writeString(dir.resolve("permissions.policy"), "grant { permission java.security.AllPermission; };");
    String hsp = dir.resolve("demo.hsp").toString();
    ProcessLauncher launcher = new ProcessLauncher(S101Server.class, "-Duser.home=" + dir, null,
        dir.toString(), System.out, System.err);
    launcher.run();
    Process child = launcher.process;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reading the child's output keeps it from stalling on a full pipe and keeps its text for the
    // failure messages.
    Thread drain = new Thread(() -> {
      try {
        launcher.inputStream.transferTo(out);
      } catch (Exception ignored) {
      }
    });
    drain.start();
    try {
      String version = null;
      // Makes up to 120 tries, half a second apart, which gives the child about a minute to start.
      // An IOException means it is not listening yet; any other exception fails the test.
      for (int i = 0; i < 120 && version == null; i++) {
        try {
          version = get(BASE + "/controller/getVersion");
        } catch (java.io.IOException notYet) {
          Thread.sleep(500);
        }
      }
      assertEquals("4.2.10510", json(version).getString("version"), out.toString());
      // The language value begins with the temporary directory, which shows that the child took
      // the -Duser.home option.
      assertTrue(json(version).getString("language").startsWith(dir.toString()), version);

      String api = get(BASE + "/controller/");
      for (String path : new String[] {"/build", "/collectBuild", "/tree", "/force", "/getVersion", "/stopServer"}) {
        assertTrue(api.contains("<h2>" + path + "</h2>"), api);
      }
      assertEquals("Bad target passed: /nope", json(get(BASE + "/controller/nope")).getString("message"));

      JsonObject build = json(get(BASE + "/controller/build?synchronous=true&hspFile=" + hsp));
      assertEquals(100, build.getInt("percentdone"));
      assertTrue(build.getString("error").contains("licen"), build.toString());

      try (WsViewer a = new WsViewer("ws://localhost:" + S101Server.DEFAULT_PORT + "/s101/");
          WsViewer b = new WsViewer("ws://localhost:" + S101Server.DEFAULT_PORT + "/s101/")) {
        // The malformed text goes first, and the next reply read must still be the getConfig
        // answer carrying the echoed loopbackPayload. So the bad message sends nothing back to
        // this viewer.
        a.send("{not json");
        a.send("{\"commandName\":\"getConfig\",\"loopbackPayload\":\"p1\"}");
        JsonObject config = json(a.next());
        assertEquals("getConfig", config.getString("cmdResponseFor"));
        assertEquals("p1", config.getString("loopbackPayload"));
        assertEquals("4.2.10510", config.getString("version"));

        a.send("{\"commandName\":\"checkServerLicense\"}");
        JsonObject licence = json(a.next());
        assertEquals("checkServerLicense", licence.getString("cmdResponseFor"));
        assertTrue(licence.getString("LicenseError").contains("licen"), licence.toString());

        // The build is sent from b, yet both viewers receive the build result, not only the
        // sender.
        b.send("{\"commandName\":\"/build\",\"hspFile\":\"" + hsp + "\"}");
        for (WsViewer v : new WsViewer[] {a, b}) {
          JsonObject broadcast = json(v.next());
          assertEquals("build", broadcast.getString("cmdResponseFor"));
          assertTrue(broadcast.getString("error").contains("licen"), broadcast.toString());
        }
      }

      assertEquals("Stopping S101 Server.", json(get(BASE + "/controller/stopServer")).getString("Stop"));
      assertTrue(child.waitFor(30, TimeUnit.SECONDS), out.toString());
    } finally {
      child.destroyForcibly();
    }
  }
}
