package com.miretra.assemblies.server.controller;

import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.restructuring.actions.ActionsManager;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.ModelProvider;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Returns the shared actions model, if there is one, as JSON.</p> 
 *
 */
public class ActionsHandler extends RequestHandler {
	
	@Override
	public String getPath() {
		return ("/actions");
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>If a shared actions model is in memory this "
		        + "will return the JSON of that model.</p>");
	}

	@Override
	public
    void handle(String target,
            ModelViewProvider model,
            HttpServletRequest request,
            HttpServletResponse response) {

        response.setCharacterEncoding("UTF-8");
        response.addHeader("Access-Control-Allow-Origin", "*");

        response.setStatus(HttpServletResponse.SC_OK);

        // Only return if server has a model
        if (model.getModelProvider() != null) {
            try {
                ModelProvider workingModel
                        = model.getModelProvider();

                // Get the model from project using project file
                if (workingModel instanceof FileLoader) {
                    FileLoader fileProvider = (FileLoader) model.getModelProvider();
                    if (fileProvider.getFile().exists()) {
                        workingModel = model.getProject().getModelLoader().load(fileProvider.getFile());
                    }
                }

                ActionsManager modelMonitor
                        = new ActionsManager(workingModel.getSettings().getActionsModel(), model.getProject().getActionsContext(), true);
                
                if (modelMonitor.getModel().isShared()) {
                    HiViewSpec hiTree
                            = LanguagePackRegistry.getCurrent().getHiViewSpec();

                    Object out
                            = modelMonitor
                            .getModel().getExporter().export(model.hasView(hiTree) ? model.getView(hiTree) : null);

                    JsonUtilities.write(
                            response, JsonUtilities.toJson(out));
                    return;
                }
            } catch (Exception ex) {
                HeadwayLogger.logStackTrace(ex);
                JsonUtilities.write(response, JsonUtilities.toJson(ex));
            }
        }
    }

}
