package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.Callback;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.assemblies.server.websockets.handlers.CommandDispatcher;
import com.miretra.seaview.ModelViewProvider;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * The server's websocket servlet: each client gets a {@link ServerWebSocket} whose commands go to
 * one {@link CommandDispatcher} over the model view provider.
 */
@SuppressWarnings("serial")
public class ServerWebSocketServlet extends WebSocketServlet {

	private final ServerWebSocketCreator creator;

	public ServerWebSocketServlet(Callback server, ModelViewProvider provider, ResponseBroker broker) {
		creator = new ServerWebSocketCreator(new CommandDispatcher(server, provider, broker), broker);
	}

	@Override
	public void configure(WebSocketServletFactory factory) {
		// The idle timeout is in milliseconds: about 11.6 days, as for the pass-through sockets.
		factory.getPolicy().setIdleTimeout(999999999);
		factory.setCreator(creator);
	}
}
