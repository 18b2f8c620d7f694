/*
 * Handles view commands in three branches. createView builds a new root view model and returns its
 * index, layer list and default view model with fixed list colors. createArchView builds a root
 * view model with orgBeyondMetas taken from the command's hierarchy and returns its view model.
 * Every other command applies its action to the view model named by vid, after first rebuilding
 * the root view model if the hierarchy parameter flips orgBeyondMetas. The color overrides and
 * orgBeyondMetas are static, so they persist across commands and handler instances.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.CreateArchViewCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.ActionException;
import com.miretra.foundation.codemap.CodemapService;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.json.JsonObject;

public class ViewCommandHandler extends CommandHandler {
	
	/**
	 * Filled only by createView, so other commands send empty overrides until a createView has
	 * run.
	 */
	private static Map<String, String> colorOverrides = new HashMap<String, String>();
	
	private static Map<String, String> pendingParameters = new HashMap<String, String>();
	
	//Keeps the "hierarchy" value consistent across commands.
	private static boolean orgBeyondMetas = false;

	/**
	 * Handle command
	 */
	@Override
	public void handle(ModelViewProvider provider, ServerCommand command, ICommandResponse response) {
		// Stays 0 when a non-create command gives no vid parameter.
		int vid =  0;
		
		if("createView".equals(command.getCommandName())) {			
			int vidToUse = -1;			
			if(provider.getModelProvider() != null) {
				//Use last index as newVid
				vid = provider.createRootViewModel(false).getIndex();
				vidToUse = vid;
				try {
					HeadwayLogger.info("S101S processing Create view command.");
					
					//Fixed list colors sent from server to client
					colorOverrides.put("COLOR_LIST_BACKGROUND", "255,255,255");
					colorOverrides.put("COLOR_LIST_FOREGROUND", "0,0,0");
					colorOverrides.put("COLOR_LIST_SELECTION", "194,249,144");
					colorOverrides.put("COLOR_LIST_SELECTION_TEXT", "0,0,0");
					// Parameters are built here rather than taken from the command, so createView
					// ignores any parameters the client sends.
					Map<String, String[]> parameters = new HashMap<String, String[]>();
					parameters.put("vid", new String[]{Integer.toString(vid)});
					parameters.put("action", new String[]{"default"});
					parameters.put("expandPartitions", new String[]{"true"});
					parameters.put("partition", new String[]{"2"});
					parameters.put("grouping", new String[]{"0"});

					JsonObject viewModel = provider.getViewModel(vidToUse).handleRequest("default", colorOverrides, parameters);					
					
					response.add("cmdResponseFor", "createView");
					response.add("newVid", vid);
					response.add("didList", provider.getLayersJson());
					response.add("viewmodel", viewModel);
					response.send();
				}catch(Exception e) {					
					// The failure is logged and returned to the client as a JSON-serialized
					// exception.
					HeadwayLogger.logStackTrace(e);
					response.send(JsonUtilities.toJson(e));
				}				
			}else {
				response.send(JsonUtilities.toJson(new RuntimeException("Could not create default view.")));
			}
		}else if("createArchView".equals(command.getCommandName())) {
			CreateArchViewCommand createArchViewCommand = (CreateArchViewCommand) command;
			
			HeadwayLogger.info(" WSControllerHandler: about to process " + command.getCommandName() + " . " + command.getAction());
			
			String[] field2 = {"0"};
			
			String requestHierarchy = createArchViewCommand.getHierarchy();
			// A missing or unrecognized hierarchy leaves the stored orgBeyondMetas unchanged, so
			// the previous choice carries over.
			if (requestHierarchy != null) {
				switch(requestHierarchy) {
				case "package": 				
					orgBeyondMetas = true;
					break;
				case "class":
					orgBeyondMetas = false;
					break;
				}
				HeadwayLogger.info(" CreateArchView from hierarchy: " + requestHierarchy);
			}
			
			
			if (provider.getModelProvider() != null) {
				HeadwayLogger.info(" orgBeyondMetas is: " + orgBeyondMetas + " from hierarchy.");
				CodemapService arch = provider.createRootViewModel(orgBeyondMetas);

				if (arch != null) {
					vid = arch.getIndex();
					try {
						HeadwayLogger.info("S101S processing Create Arch view command from vid: " + field2[0]);
						Map<String, String[]> parameters = command.getParameters();
						// Unlike createView, this passes the client's own parameters through.
						JsonObject viewModel = provider.getViewModel(vid).handleRequest("default", colorOverrides, parameters);							
						response.add("cmdResponseFor", "createArchView");
					
						response.add("newVid", vid);
						response.add("viewmodel", viewModel);
						response.send();
					} catch (Exception e) {
						HeadwayLogger.logStackTrace(e);
						response.send(JsonUtilities.toJson(e));
					}
				}
			} else {
				response.send(JsonUtilities.toJson(new RuntimeException("Default arch view is unavailable.")));
			}
		}else {			
			try{
				Map<String, String[]> parameters = command.getParameters();
				
				for(Map.Entry<String, String[]> p: parameters.entrySet()){
					HeadwayLogger.info("          Key = " + p.getKey());
					for(String value: p.getValue()){
						HeadwayLogger.info("         \t\t Value = " + value);
					}				
				}
				//hierarchy handling.
				String[] hierarchy = parameters.get("hierarchy");						
				// Only the first hierarchy value counts, and the root view model is rebuilt only
				// when that value actually changes orgBeyondMetas.
				if(hierarchy != null && hierarchy[0] != null) {
					HeadwayLogger.info(" hierarchy specified: " + hierarchy[0]);					
					HeadwayLogger.info(" orgBeyondMetas is currently: " + orgBeyondMetas);
					switch (hierarchy[0]) {
						case "package": 							
							if (!orgBeyondMetas) {
								orgBeyondMetas = true;
								provider.createRootViewModel(orgBeyondMetas);
								HeadwayLogger.info(" hierarchy changed: " + hierarchy[0]);
							}
							break;
						case "class": 
							if (orgBeyondMetas) {
								orgBeyondMetas = false;
								provider.createRootViewModel(orgBeyondMetas);
								HeadwayLogger.info(" hierarchy changed: " + hierarchy[0]);
							}
							break;
					}
				}
				
				HeadwayLogger.info(" orgBeyondMetas is: " + orgBeyondMetas);
				
				String[] commandVid = parameters.get("vid");
				if(commandVid != null) {
					// A non-numeric vid throws NumberFormatException, which the outer catch
					// returns to the client as JSON.
					vid = Integer.parseInt(commandVid[0]);
				}
				// An unknown vid throws ActionException, which the outer catch also turns into a
				// JSON reply.
				if(provider.hasViewModel(vid)){
					try{
						// The command's own action, not "default", selects what the view model
						// does.
						JsonObject model = provider.getViewModel(vid).handleRequest(command.getAction(), colorOverrides, command.getParameters());			
						response.add("cmdResponseFor", command.getCommandName());
						response.add("viewmodel", model);
						response.send();
					}catch(Exception e){
						HeadwayLogger.logStackTrace(e);
						response.send(JsonUtilities.toJson(e));
					}
				}else{
					throw new ActionException("CodemapManger not set for vid:" + vid, this.getClass().toString());
				}				
			}catch(Throwable t){
				 // Because the catch takes any Throwable, even errors are sent back as JSON; the
				 // message is logged at info level.
				 HeadwayLogger.info(t.getMessage());
				 response.send(JsonUtilities.toJson(t));
			}
		}
	}
}
