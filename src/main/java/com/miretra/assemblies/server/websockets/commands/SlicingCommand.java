package com.miretra.assemblies.server.websockets.commands;

/**
 * Slices a view model; the parameters go to the codemap action of the same name.
 */
public class SlicingCommand extends ServerCommand {

	public SlicingCommand() {
		super("slice");
	}
}
