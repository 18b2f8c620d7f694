/*
 * Handles a saved-project notice by running an incremental build of the saved file set. It
 * broadcasts the build output through the ResponseBroker singleton instead of answering only the
 * sender.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.controller.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ProjectSavedCommand;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.action.DefaultAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;

public class ProjectSavedHandler extends CommandHandler {

    DefaultAction codeMap;
    
	public ProjectSavedHandler(){
        codeMap = new com.miretra.foundation.codemap.action.DefaultAction();
	}
	
    // Rebuilds the saved project incrementally and hands the result to the response broker.
    public void handleProjectSaved(ModelViewProvider m, ServerCommand command, ICommandResponse response, ResponseBroker responder) {
        // The cast throws ClassCastException if any other command type is passed in.
        String fileSet = ((ProjectSavedCommand)command).getFileSet();
        
        HeadwayLogger.info(" Proj file string at project saved handler is: "+fileSet);
        
        // The "incremental" argument and the two true flags go to buildToJson as they are, and the
        // text it returns is logged and then broadcast.
        String out = ControllerService.getInstance().buildToJson(fileSet, "incremental", true, true);
        
        HeadwayLogger.info("REBUILD OUT: " + out);

        HeadwayLogger.info("S101S processing refresh arch view after project saved command.");
        ResponseBroker.getInstance().broadcast(out);
    }


}
