/*
 * Jetty calls createWebSocket for each upgraded connection. Every socket it returns shares the one
 * dispatcher and broker given at construction, so commands from all clients reach the same
 * dispatcher and every session registers with the same broker.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.assemblies.server.websockets.handlers.CommandDispatcher;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

/**
 * Makes a socket for each client that connects.
 */
public class ServerWebSocketCreator implements WebSocketCreator {

	private final CommandDispatcher dispatcher;

	private final ResponseBroker broker;

	public ServerWebSocketCreator(CommandDispatcher dispatcher, ResponseBroker broker) {
		this.dispatcher = dispatcher;
		this.broker = broker;
	}

	@Override
	public Object createWebSocket(ServletUpgradeRequest request, ServletUpgradeResponse response) {
		return new ServerWebSocket(dispatcher, broker);
	}
}
