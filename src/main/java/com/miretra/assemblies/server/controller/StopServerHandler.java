/*
 * Endpoint that stops the server: it writes a JSON acknowledgement, flushes it, and then invokes
 * the callback supplied at construction. If any step throws, the stack trace is printed and an
 * error string is written instead.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.assemblies.server.Callback;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StopServerHandler extends RequestHandler {

	/**
	 * Callback invoked on each stop request; supplied by whoever constructs and registers this
	 * handler.
	 */
	final Callback server;

	public StopServerHandler(Callback server) {
		this.server = server;
	}
	
	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>This will stop the S101 server.</p>");		
	}
	
	@Override
	public String getPath() {
		return "/stopServer";
	}
	
	@Override
	public void handle(String target, ModelViewProvider managerProvider,
			HttpServletRequest request, HttpServletResponse response) {

		response.setContentType("application/json"); 
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK);
		try {
			JsonUtilities.write(response, "{\"Stop\":\"Stopping S101 Server.\"}");
			// Flushing commits the acknowledgement to the client before the stop callback runs.
			response.flushBuffer();
			server.call();
		} catch (Exception e) {
			e.printStackTrace();
			JsonUtilities.write(response, "exception in stopServer request");
		}

	}
	
}
