/*
 * Serves the build-polling endpoint: it sets a JSON, UTF-8, cross-origin response with status 200,
 * reads the build id and writes whatever the shared controller service returns for that build. A
 * client repeats the call until the returned result reports that the build is complete.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CollectBuildHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/collectBuild";
	}

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>During an async build, poll the server until the return JSON BuildResult.isComplete() is true. Then stop!</p>");
		os.println("<p>Params:</p><ul>");
		os.println("<li>?bid= ID of the build to retrieve (returned by initiating build request).</li>");
		os.println("</ul>");		
	}
	
	@Override
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("application/json"); 
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK);
		// A missing or non-numeric bid falls back to 0, so the service is asked for build 0
		// instead of the request failing.
		int bid = getIntParam(request, "bid" , 0);		
		JsonUtilities.write(response, ControllerService.getInstance().collectBuild(bid));
    }

}
