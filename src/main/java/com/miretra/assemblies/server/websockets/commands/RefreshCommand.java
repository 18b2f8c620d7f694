package com.miretra.assemblies.server.websockets.commands;

/**
 * Refreshes a view model: its default action runs again with the parameters sent.
 */
public class RefreshCommand extends ServerCommand {

	public RefreshCommand() {
		super("Refresh");
	}

	@Override
	public String getAction() {
		return "default";
	}
}
