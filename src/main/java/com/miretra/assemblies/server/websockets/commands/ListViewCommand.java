/*
 * Command for the listView request with no fields of its own; it passes the base parameters
 * through and reports every instance as valid.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

public class ListViewCommand extends ServerCommand{

	public static final String COMMAND_NAME = "listView" ;

	public ListViewCommand (){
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
