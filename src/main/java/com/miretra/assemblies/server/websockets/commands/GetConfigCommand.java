/*
 * Answers getConfig by adding the application version and the workspace path to the response. It
 * only adds fields and does not send, so the caller must send afterwards, as DefaultCommandHandler
 * does after execute.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.controller.ControllerService;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class GetConfigCommand extends ServerCommand{
	
	/* e.g.
	{
		commandName : 'getConfig'
	}
	*/
	

	public static final String  COMMAND_NAME = "getConfig";
	
	public GetConfigCommand(){
		super(COMMAND_NAME);
	}
	
	
	

	@Override
	public void execute(ICommandResponse response) {
		response.add("cmdResponseFor", COMMAND_NAME);
		
		try {
			response.add("version", ControllerService.appVersion.toString());
			// The workspace path goes out under the key language.
			response.add("language", ControllerService.getWorkspacePath());
			
		} catch (Exception e) {
			e.printStackTrace();
			// If version was added before the failure, the reply carries both version and error.
			response.add("error", JsonUtilities.toJson(e.getMessage()));
		}
	}
	

	
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Map<String,String[]> getParameters() {
		Map<String,String[]> parms = super.getParameters();
		return parms;
	}

	public static void main(String[] args) {
		Gson g = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		System.out.println(g.toJson(new GetConfigCommand()));
	}
}
