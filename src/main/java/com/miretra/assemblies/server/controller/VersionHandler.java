/*
 * Returns a JSON object with the application version and, under the key "language", the workspace
 * path from the controller service, with JSON, UTF-8 and cross-origin headers and status 200. Any
 * failure while building it prints the stack trace and writes an error string instead.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.json.Json;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VersionHandler extends RequestHandler {

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>This request returns the Structure101 Server version.</p>");		
	}
	
	@Override
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("application/json"); 
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK);
		try {
			JsonUtilities.write(response, Json.createObjectBuilder().add("version", ControllerService.appVersion.toString())
								          .add("language", ControllerService.getWorkspacePath()).build());
		} catch (Exception e) {
			e.printStackTrace();
			JsonUtilities.write(response, "exception in getVersion request");
		}
	}

	@Override
	public String getPath() {
		return "/getVersion";
	}

}
