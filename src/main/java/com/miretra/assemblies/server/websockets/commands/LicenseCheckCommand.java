package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks for the server's licence state, or, with <code>activation</code> set, activates a licence
 * with the code and user details given.
 * 
 * e.g.
 {
	commandName: "checkServerLicense",
	activation: false
 }
 */
public class LicenseCheckCommand extends ServerCommand {

	public static final String COMMAND_NAME = "checkServerLicense";

	public boolean activation;

	protected String licenseCode;

	protected String firstName;

	protected String lastName;

	protected String email;

	protected String company;

	public LicenseCheckCommand() {
		super(COMMAND_NAME);
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getCompany() {
		return company;
	}
}
