package com.miretra.assemblies.server.websockets.commands;

/**
 * Collapses a node of a view model; the parameters go to the codemap action of the same name.
 */
public class CollapseCommand extends ServerCommand {

	public CollapseCommand() {
		super("collapse");
	}
}
