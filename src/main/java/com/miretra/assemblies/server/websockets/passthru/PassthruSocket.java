/*
 * Represents one passthru WebSocket connection, which keeps the registry it was added to and
 * removes itself from it when the connection closes.
 */
package com.miretra.assemblies.server.websockets.passthru;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Caps incoming text messages at 1,000,000 characters.
 */
@WebSocket(maxTextMessageSize = 1000000) 

public class PassthruSocket {
   
    PassthruRegistry registry;
    
    public PassthruSocket(PassthruRegistry registry) {
        HeadwayLogger.info(" ++++++++++++++++++++++++++++ServerPassthru created.");
        this.registry = registry;
    }

    

    @OnWebSocketClose
    public void onClose(int statusCode, String reason) {
        registry.unregister(this);
    }
}
