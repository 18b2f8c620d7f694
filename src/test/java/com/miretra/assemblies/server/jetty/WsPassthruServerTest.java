/*
 * Checks what the pass-through websocket server logs over a viewer's life. A handler on the shared
 * HeadwayLogger keeps only messages starting with "Responder passthru". A viewer then connects to
 * "/ideviewapi" and closes at once. The test waits for three messages, for start, register and
 * unregister, in that order.
 */
package com.miretra.assemblies.server.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.logging.HeadwayLogger;
import com.miretra.testing.WsViewer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/**
 * The pass-through server registers the viewers that connect and drops those that close.
 */
class WsPassthruServerTest {

  @Test
  void registersAViewerAndDropsItWhenItCloses() throws Exception {
    List<String> log = new CopyOnWriteArrayList<>();
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        if (record.getMessage().startsWith("Responder passthru"))
          log.add(record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    HeadwayLogger.logger.addHandler(handler);
    WsPassthruServer server = new WsPassthruServer(0);
    try {
      WsViewer viewer = new WsViewer("ws://localhost:" + server.passthruServer.getPort() + "/ideviewapi");
      viewer.close();
      // Polls at most 50 times at 100 ms, about five seconds, and stops early once three messages
      // have arrived. The assert below then shows whatever did arrive.
      for (int i = 0; i < 50 && log.size() < 3; i++)
        Thread.sleep(100);
      assertEquals(List.of("Responder passthru started.", "Responder passthru regsitered.",
          "Responder passthru unregistered."), log);
    } finally {
      // Both steps run even when the assert fails, so later tests find neither a running server
      // nor this handler on the shared logger.
      server.stop();
      HeadwayLogger.logger.removeHandler(handler);
    }
  }
}
