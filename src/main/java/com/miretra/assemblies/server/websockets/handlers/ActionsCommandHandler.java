package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.restructuring.actions.ActionsManager;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.Model;
import com.miretra.seaview.ModelProvider;

public class ActionsCommandHandler extends CommandHandler {

	
	/**
	 * Handle command
	 */
	@Override
	public void handle(ModelViewProvider model, ServerCommand command,
					   ICommandResponse response) {
		
		if (model.getModelProvider() != null) {
			try{
				Model currentModel = model.getModelProvider();		
				if (currentModel instanceof FileLoader) {
					FileLoader fileLoader = (FileLoader) model.getModelProvider();					
					if (fileLoader.getFile().exists()) {
						//If model is from loader, load the model again from its file					
						currentModel = model.getProject().getModelLoader().load(fileLoader.getFile());
					}
				}				
				ActionsManager restructurings = new ActionsManager(((ModelProvider) currentModel).getSettings().getActionsModel(), model.getProject().getActionsContext(), true);
				
				
				if (restructurings.getModel().isShared()) {
					HiViewSpec view = model.getProject().getHiViewSpec();
					
					BuildResult result = new BuildResult(
							restructurings.getModel().getExporter().export(
									model.hasView(view) ? model.getView(view) : null));
					result.setCmdResponseFor(command.getCommandName());
					response.send(result.toString());
				}
			}catch(Exception e){
				HeadwayLogger.logStackTrace(e);
			}			
		}
	}

}
