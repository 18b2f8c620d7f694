package com.miretra.assemblies.server.websockets.commands;

/**
 * execute writes into response; DefaultCommandHandler calls it before send().
 */
public interface IExecutableCommand {
		
	/** Executes the command, writing its result to the given response.
	 */
	public void execute(ICommandResponse response);
}
