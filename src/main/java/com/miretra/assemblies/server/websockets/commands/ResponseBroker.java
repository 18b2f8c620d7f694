package com.miretra.assemblies.server.websockets.commands;

import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketException;

/**
 * The registry of the open websocket sessions of the server, through which a message is broadcast
 * to every client.
 */
public class ResponseBroker {

	private static ResponseBroker instance = null;

	private final Set<Session> sessions = new CopyOnWriteArraySet<Session>();

	public static synchronized ResponseBroker getInstance() {
		if (instance == null) {
			instance = new ResponseBroker();
		}
		return instance;
	}

	public void register(Session session) {
		sessions.add(session);
		HeadwayLogger.info("WS session registered: " + session.getRemoteAddress());
	}

	public void unregister(Session session) {
		sessions.remove(session);
		HeadwayLogger.info("WS session unregistered: " + session.getRemoteAddress());
	}

	/**
	 * Sends the text to every open session; a session that fails is logged and skipped.
	 */
	public void broadcast(String message) {
		for (Session session : sessions) {
			try {
				session.getRemote().sendString(message);
			} catch (IOException | WebSocketException e) {
				HeadwayLogger.severe("Broadcast not sent to " + session.getRemoteAddress() + ": " + e.getMessage());
			}
		}
	}
}
