/*
 * Builds the project file named by a BuildCommand, using its parsing type and issues flag. The
 * JSON result is broadcast through the shared ResponseBroker rather than sent on the given
 * response. The command must be a BuildCommand, or the cast throws.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.controller.ControllerService;
import com.miretra.assemblies.server.websockets.commands.BuildCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ModelViewProvider;

public class BuildCommandHandler extends CommandHandler {

	
	/**
	 * Handle command
	 */
	@Override
	public void handle(ModelViewProvider model, ServerCommand serverCommand,
					   ICommandResponse response) {
		BuildCommand command = (BuildCommand) serverCommand;
		String fileToLoad = command.getHspFile();
		boolean calculateIssues = command.isCalculateIssues();
		String parsingType = command.getParsingType();

		String build = ControllerService.getInstance().buildToJson(fileToLoad, parsingType, true, calculateIssues);
		ResponseBroker.getInstance().broadcast(build);	
	}

}
