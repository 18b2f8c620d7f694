package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

/**
 * The Jetty server the viewers connect to: the plug-in's websocket servlet on the given port.
 */
public class PluginServer {

	private final Server server;

	/**
	 * Starts serving at once; port 0 takes a free port.
	 */
	public PluginServer(int port, WebSocketServlet servlet) {
		server = new Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.addServlet(new ServletHolder(servlet), "/*");
		server.setHandler(context);
		try {
			server.start();
			HeadwayLogger.info("Plugin server listening on port " + getPort());
		} catch (Exception e) {
			throw new IllegalStateException("Plugin server could not start on port " + port, e);
		}
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}
}
