package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.logging.HeadwayLogger;

import java.io.IOException;

import org.eclipse.jetty.websocket.api.Session;

/**
 *
 * 
 *         Like a lsm view, may connect to at most one session external to
 *         plugin.
 *
 */
public class ViewerConnection {
	private Session session;
	
	public ViewerConnection(Session session) {
		this.session = session;
	}
	
	public boolean isSession(Session x) {
		return (x == session);
	}
	
	/**
	 * Logged only after sendString returns, so a send that throws is never logged.
	 */
	public void send(String message) throws IOException {
		session.getRemote().sendString(message);
		HeadwayLogger.info(" Plugin to Viewer: sent: " + message);
	}
}
