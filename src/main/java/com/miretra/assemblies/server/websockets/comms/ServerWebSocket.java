package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.CommandFactory;
import com.miretra.assemblies.server.websockets.commands.CommandResponder;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandDispatcher;
import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * One client's socket: it is registered with the broker while open, and each text it sends is
 * read as a command and dispatched with a responder on this session. A text that is no command
 * is logged and the socket stays open.
 */
@WebSocket(maxTextMessageSize = 1000000)
public class ServerWebSocket {

	private final CommandDispatcher dispatcher;

	private final ResponseBroker broker;

	private Session session;

	public ServerWebSocket(CommandDispatcher dispatcher, ResponseBroker broker) {
		this.dispatcher = dispatcher;
		this.broker = broker;
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		this.session = session;
		broker.register(session);
	}

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		broker.unregister(session);
	}

	@OnWebSocketMessage
	public void onMessage(String message) {
		ServerCommand command;
		try {
			command = CommandFactory.generateCommandFromJSON(message);
		} catch (RuntimeException e) {
			HeadwayLogger.warning("Malformed command " + message + ": " + e.getMessage());
			return;
		}
		if (command == null) {
			HeadwayLogger.warning("Not a command: " + message);
			return;
		}
		dispatcher.dispatch(command, new CommandResponder(session));
	}
}
