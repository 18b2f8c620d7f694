/*
 * Command for the createView request with no fields of its own; it uses the base parameter map
 * unchanged and treats every instance as valid.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

/**
 * e.g.
 
 	{
	  commandName: "createView"
	  hierarchy: "0"
	  did:   "_d7f7af222d-SYNP_DATA-ice"
	  vid:   "/views/mylayer:_d7f7af222d-SYNP_DATA-ice"
	}
 	
 	
 */
public class CreateViewCommand extends ServerCommand {

	public static final String COMMAND_NAME = "createView";
	
	
	public CreateViewCommand (){
		super(COMMAND_NAME);
	}
		
	@Override
	public Map<String,String[]> getParameters() {
		Map<String,String[]> parms = super.getParameters();
		return parms;
	}

	
	@Override
	public boolean isValid() {
		return true;
	}

}
