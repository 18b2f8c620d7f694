/*
 * Serves the /snapshot HTTP request. getPath names the target and writeHelp prints its HTML help.
 * handle reads the repository, depot and snapshot parameters, logs them, and writes back as JSON
 * whatever the controller service's buildSnapshot returns for them.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p> target="/snapshot". Builds the model of a project's snapshot in a repository and returns
 * its tangle and fat issues.</p>
 */
public class BuildSnapshotHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/snapshot";
	}

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>Builds the model of a snapshot in a repository and returns its tangles and fat items as a BuildResult.</p>");
		os.println("<p>Params:</p><ul>");
		os.println("<li>?repository= repository holding the snapshot.</li>");
		os.println("<li>&depot= project of the snapshot.</li>");
		os.println("<li>&snapshot= snapshot label.</li>");
		os.println("</ul>");
		os.println("See also: /loadSnapshot");
	}

	@Override
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		// Content type and encoding are set before the body is written, so the JSON goes out as
		// UTF-8.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		// Lets browser pages from any origin read the reply.
		response.addHeader("Access-Control-Allow-Origin", "*");
		// The status is set to OK before any parameter is read or the snapshot is built, and
		// nothing later in this method changes it.
		response.setStatus(HttpServletResponse.SC_OK);
		String repository = getStringParam(request, "repository", null, true);
		String depot = getStringParam(request, "depot", null, true);
		String snapshot = getStringParam(request, "snapshot", null, true);
		HeadwayLogger.info("SNAPSHOT IN: " + repository + "," + depot + "," + snapshot);
		JsonUtilities.write(response, ControllerService.getInstance().buildSnapshot(repository, depot, snapshot));
	}
}
