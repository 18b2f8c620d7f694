/*
 * Starts a plug-in server whose servlet registers LsmWebSocket, connects two test viewers to it,
 * and checks that each LsmViewFactory "AllViews" call reaches every connected viewer as one JSON
 * message, in the order of the calls. After the first viewer closes, the second must still get the
 * remaining commands on its own.
 */
package com.miretra.assemblies.plugin.lsmapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.testing.WsViewer;

import java.util.List;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.junit.jupiter.api.Test;

/**
 * Viewers connect to the plug-in server and get the commands the plug-in sends.
 */
class PluginServerTest {

  @Test
  void everyOpenViewerGetsEachCommandAndAClosedOneIsDropped() throws Exception {
    // Port 0 is passed, and the port actually in use is read back from the starter to build the
    // address.
    JettyPluginServerStarter starter = new JettyPluginServerStarter(0, new WebSocketServlet() {
      @Override
      public void configure(WebSocketServletFactory factory) {
        factory.register(LsmWebSocket.class);
      }
    });
    String uri = "ws://localhost:" + starter.getPort() + "/";
    try (WsViewer first = new WsViewer(uri); WsViewer second = new WsViewer(uri)) {
      // Gives both connections time to open before any command is sent.
      Thread.sleep(200);
      NodeJson a = new NodeJson(3, "a", "com.x.a", "package");
      NodeJson b = new NodeJson(4, "b", "com.x.b", "package");
      LsmViewFactory.showViolationsAllViews(List.of(a), List.of(new Dependency(a, b)), "project");
      LsmViewFactory.showItemNodeAllViews(a);
      LsmViewFactory.showTanglesAllViews(List.of(a, b));
      LsmViewFactory.showFatAllViews(List.of(b));
      for (WsViewer viewer : List.of(first, second)) {
        String violation = viewer.next();
        // The first message is the violation, and its node list starts with a, whose id is 3.
        assertTrue(violation.startsWith("{\"parameters\":{\"nodes\":[{\"id\":3"), violation);
        assertTrue(violation.contains("\"pattern\":\"com.x.a\"") && violation.contains("\"scope\":\"project\""), violation);
        assertTrue(violation.contains("\"dependencies\":[{\"from\"") && violation.contains("\"commandName\":\"showViolation\""), violation);
        assertTrue(viewer.next().contains("\"commandName\":\"showItemNode\""));
        assertTrue(viewer.next().contains("\"commandName\":\"showTangle\""));
        assertTrue(viewer.next().contains("\"commandName\":\"showFat\""));
      }

      first.close();
      // Gives the server time to see the first viewer close before the commands below are sent.
      Thread.sleep(300);
      LsmViewFactory.refreshAllViews();
      LsmViewFactory.toggleHierarchyAllViews();
      LsmViewFactory.toggleDetailAllViews();
      LsmViewFactory.collapseToRootAllViews();
      LsmViewFactory.backAllViews();
      LsmViewFactory.nextAllViews();
      // Each command without arguments arrives as just its command name; refreshAllViews sends
      // "Refresh", capitalised unlike the others.
      for (String name : List.of("Refresh", "toggleHierarchy", "toggleDetail", "collapseToRoot", "back", "next"))
        assertEquals("{\"commandName\":\"" + name + "\"}", second.next());
    } finally {
      // Stopped in finally, so the server stops even when an assertion fails.
      starter.stop();
    }
  }
}
