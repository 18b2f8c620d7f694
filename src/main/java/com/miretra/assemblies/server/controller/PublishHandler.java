/*
 * Handles publish requests. It sets a JSON, UTF-8, cross-origin 200 response, requires repository,
 * depot and snapshot parameters, logs them and writes the id map the controller service builds for
 * them. Exceptions from the service are not caught here and propagate out of handle.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PublishHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/publish";
	}

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>Given a live model, this will publish it to a given repo.</p>");
		os.println("<p>Params:</p><ul>");
		os.println("<li>?repository= repository to publish to.</li>");
		os.println("<li>&depot= project to publish to.</li>");
		os.println("<li>&snapshot= snapshot label to use.</li>");
		os.println("</ul>");
	}

	@Override
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("application/json"); 
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK);
		// A missing parameter throws a RuntimeException naming it before the service is called;
		// the headers and status are already set at that point.
		String repository = getStringParam(request, "repository", null, true);
		String depot = getStringParam(request, "depot", null, true);
		String snapshot = getStringParam(request, "snapshot", null, true);
		HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
		JsonUtilities.write(response, ControllerService.getInstance().buildIdMap(repository, depot, snapshot));
	}

}
