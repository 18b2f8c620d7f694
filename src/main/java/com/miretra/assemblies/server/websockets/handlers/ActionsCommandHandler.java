package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.restructuring.model.RestructuringSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.Model;
import com.miretra.seaview.SeaviewContext;

public class ActionsCommandHandler extends CommandHandler {

	
	/**
	 * Handle command
	 */
	@Override
	public void handle(ModelViewProvider model, ServerCommand command,
					   ICommandResponse response) {
		
		if (model.getModel() != null) {
			try{
				Model currentModel = model.getModel();		
				if (currentModel instanceof FileLoader) {
					FileLoader fileLoader = (FileLoader) model.getModel();					
					if (fileLoader.getFile().exists()) {
						//If model is from loader, load the model again from its file					
						currentModel = model.getSession().getModelLoader().loadModel(fileLoader.getFile());
					}
				}				
				RestructuringSet restructurings = new RestructuringSet(currentModel.getProject().getRestructurings(), model.getSession().getActionFactory(), true);
				
				
				if (restructurings.getActions().hasActions()) {
					HiView view = SeaviewContext.getInstance().getCurrentView();
					
					BuildResult result = new BuildResult(
							restructurings.getActions().getLatest().toJson(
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
