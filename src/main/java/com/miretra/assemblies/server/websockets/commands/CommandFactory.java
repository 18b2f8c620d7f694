/*
 * Turns incoming JSON text into a typed ServerCommand by parsing it twice with Gson. The first
 * pass reads it as a plain ServerCommand only to get commandName. If that name matches a known
 * case, the second pass parses the same text as the matching subclass so that its extra fields are
 * filled. An unknown name keeps the plain ServerCommand from the first pass, and a missing name
 * gives null.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.util.Map;

public class CommandFactory{
	
	/**
	 * Private so that the class is used only through its static method.
	 */
	private CommandFactory(){
		
	}
	
	
	
	/** Creates a command from incoming JSON, using the implementation class that matches its command name.
	 * Returns null when the JSON has no command name.
	 */
	public static ServerCommand generateCommandFromJSON(String src){
		Gson gson = new GsonBuilder().create();
		ServerCommand cmdObj = gson.fromJson(src, ServerCommand.class);
		
		// The null checks come first because switching on a null String throws
		// NullPointerException.
		if(cmdObj!=null && cmdObj.getCommandName()!=null){
			
			// Recreate with appropriate impl class.
			switch(cmdObj.getCommandName()){	
			// Names are matched exactly and with case, so "refresh" would not reach the "Refresh"
			// case and would stay a plain ServerCommand.
			case FindByRealNameCommand.COMMAND_NAME:
				cmdObj = gson.fromJson(src, FindByRealNameCommand.class);
				break;
				
			case "slice":
				  cmdObj = gson.fromJson(src, SlicingCommand.class);
				break;				

			case "expand":
				cmdObj = gson.fromJson(src, ExpandCommand.class);
				break;
				
			case "collapse":
	            cmdObj = gson.fromJson(src, CollapseCommand.class);
	            break;

	         case GetConfigCommand.COMMAND_NAME:
	             cmdObj = gson.fromJson(src, GetConfigCommand.class);
	             break;
	                          
	         case CreateViewCommand.COMMAND_NAME:
	             cmdObj = gson.fromJson(src, CreateViewCommand.class);
	             break;
	             
	         case CreateArchViewCommand.COMMAND_NAME:
                 cmdObj = gson.fromJson(src, CreateArchViewCommand.class);
                 break;
	             
	         case "Refresh":
	             cmdObj = gson.fromJson(src, RefreshCommand.class);
	             break;
	                          
	         case "grouping":
	             cmdObj = gson.fromJson(src, GroupingCommand.class);
	             break;
	                          
	         case "partition":
	             cmdObj = gson.fromJson(src, PartitionCommand.class);
	             break;
	             
	         case FindByIdsCommand.COMMAND_NAME:
	             cmdObj = gson.fromJson(src, FindByIdsCommand.class);
	             break;
	             	             
	         case "/build":
	             cmdObj = gson.fromJson(src, BuildCommand.class);
	             break;
	             
	         case "projectSaved":
	             cmdObj = gson.fromJson(src, ProjectSavedCommand.class);
	             break;

             case ActionsCommand.COMMAND_NAME:
                 cmdObj = gson.fromJson(src, ActionsCommand.class);
                 break;

             case CollaborationCommand.COMMAND_NAME:
                 cmdObj = gson.fromJson(src, CollaborationCommand.class);
                 break;

	         case "checkServerLicense":
	             cmdObj = gson.fromJson(src, LicenseCheckCommand.class);
	             break;
			}
		} else {
			cmdObj = null;
		}
		return cmdObj;
	}

	
	public static void main(String[] args){
		// Here commandName is "find", which matches no case, so the result is a plain
		// ServerCommand and getParameters runs on the base class.
		String s = "{\"parms\":{\"nodes\":[]},\"expandTarget\":\"false\",\"commandName\":\"find\"}";
		ServerCommand sc = generateCommandFromJSON(s);
		
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(sc);
		System.out.println(json);
		
		// Logs each parameter key, then every value in its array.
		Map<String,String[]> m = sc.getParameters();
		for(Map.Entry<String, String[]> entry:m.entrySet()){
			HeadwayLogger.info("          Key = " + entry.getKey());
			for(String pp:entry.getValue()){
				HeadwayLogger.info("         \t\t Value = " +pp );
			}		
		}
		
	}

}
