/*
 * Answers a stop request by telling the client before it invokes the server callback.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.Callback;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;

public class StopServerHandler extends CommandHandler{
	final Callback server;
	
	public StopServerHandler(Callback server){
		this.server = server;
	}

	@Override
	public void handle(ModelViewProvider m, ServerCommand command, ICommandResponse response) {
		try {
			String msg = "{\"Stop\":\"Stopping S101 Server.\"}";
			// Sent before server.call() so that the notice can go out while the connection still
			// exists.
			response.send(msg);
			server.call();
			
			HeadwayLogger.info("S101 Server has stopped.");

		} catch (Exception e) {
			e.printStackTrace();
			String msg = "exception in stopServer request";
		    // A failure in either step lands here, and when sending the notice fails, the callback
		    // is never reached.
		    response.send(msg);
		}
		
	}

	
}
