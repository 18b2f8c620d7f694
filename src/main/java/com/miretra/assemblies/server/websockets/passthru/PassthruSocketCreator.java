/*
 * Builds a PassthruSocket for each WebSocket upgrade and registers it in the creator's registry
 * before returning it to Jetty.
 */
package com.miretra.assemblies.server.websockets.passthru;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

public class PassthruSocketCreator implements WebSocketCreator
{
    /**
     * Static, so all creators share one field, and each new creator replaces it with a fresh
     * registry.
     */
    private static PassthruRegistry registry;

    public PassthruSocketCreator()
    {
        registry = new PassthruRegistry();
    }

    @Override
    public Object createWebSocket(ServletUpgradeRequest request, ServletUpgradeResponse response) {
        HeadwayLogger.info(" createWebSocket passthru invoked.");
        PassthruSocket socket = new PassthruSocket(registry);
        registry.register(socket);
        return socket;
    }
}
