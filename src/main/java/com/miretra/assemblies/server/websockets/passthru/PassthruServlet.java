/*
 * Serves WebSocket connections at /ideviewapi and creates each socket through a
 * PassthruSocketCreator.
 */
package com.miretra.assemblies.server.websockets.passthru;

import javax.servlet.annotation.WebServlet;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

@WebServlet(name = "S101 Ws Passthru Servlet", urlPatterns =
{ "/ideviewapi" })
public class PassthruServlet extends WebSocketServlet {

     	
	@Override
    public void configure(WebSocketServletFactory factory)
    {
		// Jetty reads this value in milliseconds, so a connection may stay idle for about 11.6
		// days.
		factory.getPolicy().setIdleTimeout(999999999);
        factory.setCreator(new PassthruSocketCreator());
    }
}
