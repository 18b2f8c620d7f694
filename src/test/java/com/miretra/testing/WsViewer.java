/*
 * A Jetty websocket client for tests. The constructor starts the client and connects, waiting up
 * to 10 seconds for the session. onMessage queues each text message as it arrives, and next takes
 * them in order. close ends the session, then stops the client.
 */
package com.miretra.testing;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * A websocket client that plays a viewer: it keeps the messages it receives.
 */
@WebSocket
public class WsViewer implements AutoCloseable {

  private final WebSocketClient client = new WebSocketClient();
  /**
   * A blocking queue, because messages are added on the client's thread and taken on the test's.
   */
  private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
  private final Session session;

  public WsViewer(String uri) throws Exception {
    client.start();
    session = client.connect(this, new URI(uri)).get(10, TimeUnit.SECONDS);
  }

  @OnWebSocketMessage
  public void onMessage(String message) {
    received.add(message);
  }

  public void send(String text) throws Exception {
    session.getRemote().sendString(text);
  }

  /**
   * The next message, or null after 10 seconds.
   */
  public String next() throws InterruptedException {
    return received.poll(10, TimeUnit.SECONDS);
  }

  @Override
  public void close() throws Exception {
    session.close();
    client.stop();
  }
}
