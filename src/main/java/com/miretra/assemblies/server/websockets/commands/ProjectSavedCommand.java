package com.miretra.assemblies.server.websockets.commands;

/**
 * Tells the server a project was saved: its file set (the project file) is built again.
 * 
 * e.g.
 {
	commandName: "projectSaved",
	fileSet: "/path/to/project.hsp"
 }
 */
public class ProjectSavedCommand extends ServerCommand {

	public static final String COMMAND_NAME = "projectSaved";

	protected String fileSet;

	public ProjectSavedCommand() {
		super(COMMAND_NAME);
	}

	public String getFileSet() {
		return fileSet;
	}
}
