/*
 * Routes each deserialized command to a handler chosen by its name. One instance of each handler
 * is kept for the dispatcher's lifetime. Before routing, any loopback payload is copied into the
 * response so the client can match the reply to its request. An Exception from a handler is logged
 * here and not rethrown.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.Callback;
import com.miretra.assemblies.server.controller.BuildCollectionException;
import com.miretra.assemblies.server.controller.BuildException;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.TreeException;

public class CommandDispatcher {
       	
	private final ModelViewProvider model;
	
	private final ResponseBroker commandRegistry;
	
	private final Callback server;
	
	private ViewCommandHandler viewHandler = new ViewCommandHandler();
	
	private DefaultCommandHandler configHandler = new DefaultCommandHandler();
	
	private BuildCommandHandler buildHandler = new BuildCommandHandler();
	
	private ProjectSavedHandler projectSavedHandler = new ProjectSavedHandler();
	
	private StopServerHandler stopHandler;
	
	private ActionsCommandHandler actionsHandler = new ActionsCommandHandler();
	
	LicenseCommandHandler licenseHandler = new LicenseCommandHandler();
	
	public CommandDispatcher(Callback server, ModelViewProvider model, ResponseBroker commandRegistry) {
		this.model = model;
	    this.commandRegistry = commandRegistry;
	    this.server = server;
	    // Created in the constructor, unlike the other handlers, because it needs the server
	    // callback.
	    this.stopHandler = new StopServerHandler(server);
	}	
	
	/**
	 * Handle command
	 */
	public void dispatch(ServerCommand command, ICommandResponse response) {
		try {			
			//Add payload to the response to identify command.
		    if (command.getLoopbackPayload() != null) {
		      response.add("loopbackPayload", command.getLoopbackPayload());
		    }
		        
		    // Names are matched exactly and case-sensitively: "Refresh" matches here, but
		    // "refresh" falls through to default.
		    switch(command.getCommandName()) { 	
		    	case "slice":
		    	case "findByIds":
		    	case "spotlight-by-relationship":
		    	case "expand":
		    	case "collapse":
		    	case "findByRealName":
		    	case "Refresh":
		    	case "createView":
		    	case "createArchView":
		    	case "grouping":
		    	case "partition":
		    		HeadwayLogger.info(" Command deserialized: " + command.getCommandName());
		    		//Handles the commands and sends a valid response
		    		viewHandler.handle(model, command, response);
		    		break;
		    	case "getConfig":
		    		configHandler.handle(model, command, response);
		    		break;
		    	case "/build":
		    		buildHandler.handle(model, command, response);
		    		break;
		    	case "projectSaved":
		    		// projectSaved goes through a separate method that also receives the response
		    		// broker.
		    		projectSavedHandler.handleProjectSaved(model, command, response, commandRegistry);
		    		break;
		    	case "actions":
		    		actionsHandler.handle(model, command, response);
		    		break;
		    	case "stopServer":
		    		stopHandler.handle(model, command, response);
		    		break;
		    	case "checkServerLicense":
		    		licenseHandler.handle(model, command, response);
		    		break;
		    	default:
		    		// An unknown name is only printed to standard output, and no reply is sent.
		    		System.out.println("Command not found " + command.getCommandName());
		    	
		    }
		}catch( TreeException e) {
	    	// The catches differ only in the logged message; none rethrows, and no error reply
	    	// goes to the client.
	    	HeadwayLogger.severe("Exception processing tree " + e.toString());
	    	
	    }catch( BuildException e) {
	    	HeadwayLogger.severe("Exception building " + e.toString());
	    	
	    }catch (BuildCollectionException e) {
	    	HeadwayLogger.severe("Exception collecting build " + e.toString());
	    	
	    }catch(Exception e){
			HeadwayLogger.logStackTrace(e);
	    }  
	}
}
