/*
 * Creates a PluginServer on the given port for the given websocket servlet at construction, then
 * forwards stop and port lookups to it.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

/**
 *
 *         Start up a Jetty server to host the LSMAPI web socket server.
 *
 */
public class JettyPluginServerStarter {
	
	public static int DEFAULT_PORT = 57778;
	
	public final PluginServer piServer;
	
	public JettyPluginServerStarter(int port, WebSocketServlet servlet) {
		HeadwayLogger.info(". . . . . . . . . . .Creating JettyPluginServerStarter");
		// The server is built once here, and piServer is final, so this object never replaces a
		// stopped server.
		piServer = new PluginServer(port, servlet);
	}
	
	public void stop() {
		piServer.stop();;
	}
	
	public int getPort() {
		return piServer.getPort();
	}
}
