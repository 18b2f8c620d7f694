package com.miretra.assemblies.server.websockets.commands;

/**
 * Refreshes a view model; the parameters go to the codemap action of the same name.
 */
public class RefreshCommand extends ServerCommand {

	public RefreshCommand() {
		super("Refresh");
	}
}
