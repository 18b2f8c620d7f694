package com.miretra.assemblies.server.websockets.commands;

/**
 * Partitions a view model; the parameters go to the codemap action of the same name.
 */
public class PartitionCommand extends ServerCommand {

	public PartitionCommand() {
		super("partition");
	}
}
