package com.miretra.assemblies.server.websockets.commands;

/**
 * A named command that is sent or received as JSON; Gson writes its fields.
 */
public abstract class Command implements ICommand, IExecutableCommand {

	protected String commandName;

	protected Command(String commandName) {
		this.commandName = commandName;
	}

	@Override
	public String getCommandName() {
		return commandName;
	}

	@Override
	public boolean redo() {
		return false;
	}

	@Override
	public boolean undo() {
		return false;
	}

	@Override
	public boolean isValid() {
		return commandName != null;
	}
}
