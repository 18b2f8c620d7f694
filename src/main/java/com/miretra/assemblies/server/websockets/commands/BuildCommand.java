package com.miretra.assemblies.server.websockets.commands;

/**
 * Builds a project file on the server; the result is broadcast to every client.
 * 
 * e.g.
 {
	commandName: "/build",
	hspFile: "/path/to/project.hsp",
	calculateIssues: true,
	parsingType: "full"
 }
 */
public class BuildCommand extends ServerCommand {

	public static final String COMMAND_NAME = "/build";

	protected String hspFile;

	protected boolean calculateIssues;

	protected String parsingType;

	public BuildCommand() {
		super(COMMAND_NAME);
	}

	public String getHspFile() {
		return hspFile;
	}

	public boolean isCalculateIssues() {
		return calculateIssues;
	}

	/**
	 * full, incremental or clean; incremental when not sent, as over HTTP.
	 */
	public String getParsingType() {
		return parsingType != null ? parsingType : "incremental";
	}
}
