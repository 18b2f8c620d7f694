/*
 * Serves each HTTP request by handing its path info to a single ControllerHandler, built from the
 * server callback and the model view provider. Only one request is handled at a time.
 * processingPath acts as the busy marker: it is claimed before handling and cleared afterward. A
 * request that arrives while it is set is not queued and gets a JSON busy status instead. POST
 * takes the same path as GET.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.assemblies.server.Callback;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP controller servlet
 */
public class ControllerServlet extends HttpServlet {
	
	private final ControllerHandler controller;
		
	//Path being processed; a non-null value marks the controller as busy
	private volatile String processingPath = null;
		
	public ControllerServlet(Callback server, ModelViewProvider provider) {
		controller = new ControllerHandler(server, provider);		
	}
		
	/**
	 * Handle a GET request
	 */
	@Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {			
		// The read and the claim happen in one synchronized block, so two concurrent requests
		// cannot both see null and both go on to the handler.
		String busyWith;
		synchronized (this) {
			busyWith = processingPath;
			if (busyWith == null) {
				processingPath = req.getPathInfo();
			}
		}
		if (busyWith != null) {
			HeadwayLogger.warning("CONTROLLER IS PROCESSING " + busyWith + " .. Try again later .. (" + req.getPathInfo() + ")");
			resp.setContentType("text/html;charset=utf-8");
			resp.setCharacterEncoding("UTF-8");
			resp.addHeader("Access-Control-Allow-Origin", "*");
			resp.setStatus(HttpServletResponse.SC_OK);
			resp.getWriter().println("{\"Status\":\"Busy\"}");
			
			return;
		}
		
		try{
			controller.handle(req.getPathInfo(), req, resp);			
		}finally{
			// Cleared in finally so that an exception from the handler does not leave every later
			// request answered as busy.
			processingPath = null;
		}
    }
	
	/**
	 * Handle a POST request
	 */
	@Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {	    
		doGet(req, resp);
    }
	
	
	
}
