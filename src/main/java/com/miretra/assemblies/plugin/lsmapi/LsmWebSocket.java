package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.assemblies.plugin.lsmapi.incoming.CommandHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 *
 *
 *         The WebSocket class annotation is required for the WebSocketServlet
 *         (WebSocket manager) to see a connection has been made on the
 *         associated path.
 *
 */
@WebSocket(maxTextMessageSize = 64 * 1024)
public class LsmWebSocket {
	private static List<Object> registry = new ArrayList<Object>();
	private CommandHelper commandHelper;
	
	/**
	 * Leaves commandHelper null. The annotation above sets a maximum text message size of 64 *
	 * 1024 = 65536.
	 */
	public LsmWebSocket() {}
	
	public LsmWebSocket(CommandHelper ch) {
		commandHelper = ch;
	}

	/**
	 * A viewer connected: its view is opened.
	 */
	@OnWebSocketConnect
	public void onConnect(Session session) {
		registry.add(this);
		LsmViewFactory.openView(new ViewerConnection(session));
	}

	@OnWebSocketMessage
	public void onMessage(String message) {
		if (commandHelper != null)
			commandHelper.handle(message);
	}

	@OnWebSocketClose
	public void onClose(Session session, int statusCode, String reason) {
		registry.remove(this);
		LsmViewFactory.closeSession(session);
	}
}
