package com.miretra.assemblies.server.websockets.commands;

/**
 * Turns the grouping of a view model on or off; the parameters go to the codemap action of the same name.
 */
public class GroupingCommand extends ServerCommand {

	public GroupingCommand() {
		super("grouping");
	}
}
