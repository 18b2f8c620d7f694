/*
 * Runs an embedded Jetty server with one servlet context at the root, mapping /ideviewapi to
 * PassthruServlet. The constructor builds and starts it, getPort reads the port actually bound,
 * and shutdown stops it, logging rather than throwing on failure.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.websockets.passthru.PassthruServlet;
import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Jetty serving the pass-through websocket (<code>/ideviewapi</code>) that IDE viewers connect to.
 */
public class PassthruServer
{
  private final Server server;

  /**
   * Starts serving at once; port 0 takes a free port.
   */
  public PassthruServer(int port)
  {
    server = new Server(port);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");
    context.addServlet(PassthruServlet.class, "/ideviewapi");
    server.setHandler(context);
    try
    {
      server.start();
      HeadwayLogger.info("Passthru server listening on port " + getPort());
    }
    catch (Exception e)
    {
      // A start failure is rethrown unchecked with the requested port, so the constructor never
      // returns a server that failed to start.
      throw new IllegalStateException("Passthru server could not start on port " + port, e);
    }
  }

  public int getPort()
  {
    // new Server(port) sets up a single connector. Its local port is the real one, even when 0 was
    // asked for and the system picked a free port.
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public void shutdown()
  {
    try
    {
      server.stop();
    }
    catch (Exception e)
    {
      HeadwayLogger.logStackTrace(e);
    }
  }
}
