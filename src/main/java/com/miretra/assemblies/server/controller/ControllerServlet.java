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
	private String processingPath = null;
		
	public ControllerServlet(Callback server, ModelViewProvider provider) {
		controller = new ControllerHandler(server, provider);		
	}
		
	/**
	 * Handle a GET request
	 */
	@Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {			
		if (processingPath != null) {
			HeadwayLogger.warning("CONTROLLER IS PROCESSING " + processingPath + " .. Try again later .. (" + req.getPathInfo() + ")");
			resp.setContentType("text/html;charset=utf-8");
			resp.setCharacterEncoding("UTF-8");
			resp.addHeader("Access-Control-Allow-Origin", "*");
			resp.setStatus(HttpServletResponse.SC_OK);
			resp.getWriter().println("{\"Status\":\"Busy\"}");
			
			return;
		}
		
		try{
			processingPath = req.getPathInfo();			
			controller.handle(processingPath, req, resp);			
		}finally{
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
