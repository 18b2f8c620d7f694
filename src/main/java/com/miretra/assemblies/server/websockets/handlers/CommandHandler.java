/*
 * Base type for command handlers. Subclasses must override handle, because the default
 * implementation throws a RuntimeException.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ModelViewProvider;

public abstract class CommandHandler {

	public void handle(ModelViewProvider model, ServerCommand command,
			ICommandResponse commandResponse) {
		throw new RuntimeException("Invalid method is called.");
	}
}
