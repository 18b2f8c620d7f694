package com.miretra.assemblies.server.websockets.commands;

/**
 * Expands a node of a view model; the parameters go to the codemap action of the same name.
 */
public class ExpandCommand extends ServerCommand {

	public ExpandCommand() {
		super("expand");
	}
}
