/*
 * Command for the check_architecture request that relies on the base class for validity and
 * parameters and adds none of its own.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

public class CheckArchCommand extends ServerCommand{
	
	public static final String COMMAND_NAME="check_architecture";
		

	public CheckArchCommand(){
		super(COMMAND_NAME);
	}

	
	@Override
	public Map<String,String[]> getParameters() {
		Map<String,String[]> parms = super.getParameters();
		return parms;
	}

	
}
