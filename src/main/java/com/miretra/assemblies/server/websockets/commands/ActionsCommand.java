/*
 * Command object for the "actions" request that carries nothing beyond its name, so every instance
 * is valid.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class ActionsCommand extends ServerCommand {
		
	/**
	 * e.g.
	 
	{
	   commandName: 'actions'
	}
	*/
	
	public static final String COMMAND_NAME = "actions";
	
	
	public ActionsCommand(){
		super(COMMAND_NAME);
	}


	/**
	 * Like the no-argument constructor, this one only passes COMMAND_NAME to the base class.
	 */
	public ActionsCommand(ICommandController controller) {
		super(COMMAND_NAME);
	}

	
	
	@Override
	public boolean isValid() {
		return true;
	}

	
	/**
	 * Returns the base parameter map unchanged and adds no entries of its own.
	 */
	@Override
	public Map<String,String[]> getParameters() {
		Map<String,String[]> parms = super.getParameters();
		return parms;
	}
	
	
	public static void main(String[] args) {
		Gson g = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		System.out.println(g.toJson(new ActionsCommand(new CommandController(null))));
	}
}
