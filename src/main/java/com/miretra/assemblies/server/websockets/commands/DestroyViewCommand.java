/*
 * Command for the destroyView request that declares no fields of its own, passes the base
 * parameters through unchanged and reports every instance as valid.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

/**
 * Destroy the supplied vid.
 * 
 * e.g.
 {
	  commandName: "destroyView"
	  vid:   "/views/mylayer:_d7f7af222d-SYNP_DATA-ice"
	}
 */
public class DestroyViewCommand extends ServerCommand{

	public static final String COMMAND_NAME = "destroyView";
	
	public DestroyViewCommand (){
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
