/*
 * Runs a command's execute and then sends the response it built up; any exception is printed and
 * reported to the client as plain text through send(String).
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ModelViewProvider;

public class DefaultCommandHandler extends CommandHandler{

	@Override
	public void handle(ModelViewProvider m, ServerCommand command, ICommandResponse response) {
		try {
			command.execute(response);
			response.send();
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "Internal server exception in getConfig request: "+e.getMessage();
		    response.send(msg);
		}
		
	}

	
}
