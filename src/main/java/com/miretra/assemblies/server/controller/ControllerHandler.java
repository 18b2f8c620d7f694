/*
 * Routes each request to the handler whose path is a prefix of the target, from a fixed list built
 * with the server's stop callback and the shared model. The constructor rejects any pair of
 * handlers where one path starts with the other, so at most one handler can match. A missing or
 * near-empty target returns an HTML page listing every handler's path, class and help text. Any
 * exception from a handler is logged and written back as JSON.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.assemblies.server.Callback;
import com.miretra.foundation.codemap.ActionException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.TreeException;
import com.miretra.util.json.JsonUtilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Delegates target requests to specific {@link RequestHandler}s
 * 
 * @see RequestHandler
 *
 */
public class ControllerHandler {
	
	private final ModelViewProvider model;
	/**
	 * Array order sets the order of the help page; matching does not depend on it because paths
	 * cannot overlap.
	 */
	final RequestHandler[] handlers;
	
	/**
	 * Simple constructor
	 * @param callback handed to the stop server handler
	 * @param model
	 */
	public ControllerHandler(Callback callback, ModelViewProvider model) {
		
		// Set application model
		this.model = model;
		
		// Add new handlers if required
        handlers = new RequestHandler[]{
        		new ActionsHandler(),
        		new BuildHandler(),
        		new CollectBuildHandler(),
        		new BuildSnapshotHandler(),
        		new PublishHandler(),
        		new LoadSnapshotHandler(),
        		new ViewModelHandler(),
        		new TreeHandler(),
				new ForceHandler(),
        		new VersionHandler(),
        		new StopServerHandler(callback)};
        
        // No handler path may be a prefix of another
        for(int i = 0; i < handlers.length; i++) {
            // Both directions are tested for every pair, and identity rather than path equality
            // skips self, so two handlers with the same path also throw; paths "/a" and "/ab"
            // would clash.
            for(int j = 0; j < handlers.length; j++) {
                if(handlers[i] != handlers[j]) {
                    if(handlers[i].getPath().startsWith(handlers[j].getPath()))
                        throw new IllegalArgumentException("Handler clash with " + handlers[i].getPath());
                    if(handlers[j].getPath().startsWith(handlers[i].getPath()))
                        throw new IllegalArgumentException("Handler clash with " + handlers[i].getPath());
                }
            }
        }
		
	}
	
	/**
	 * Delegate call given some target path
	 * @param target
	 * @param request
	 * @param response
	 */
    public void handle(String target, HttpServletRequest request, HttpServletResponse response) {
        try {
            
            // A null target or one whose trimmed length is under 2, such as "/", shows the help
            // page.
            if(target==null|| target.trim().length()<2) {
            
                // Display API if empty
                response.setContentType("text/html;charset=utf-8");
                response.setCharacterEncoding("UTF-8");
                response.addHeader("Access-Control-Allow-Origin","*");
                response.setStatus(HttpServletResponse.SC_OK);
    
                response.getWriter().println("<h1>Structure101 ControllerHandler API</h1>");
                for(int i = 0; i < handlers.length; i++) {
                    response.getWriter().println("<h2>"+handlers[i].getPath()+"</h2>");
                    response.getWriter().println("<p>This target is handled by "+handlers[i].getClass()+".</p>");
                    handlers[i].writeHelp(response.getWriter());
                }
                return;

            }
            
            // Prefix match: "/actions/x" or any longer target starting with a handler's path
            // reaches that handler, which receives the whole target.
            for(int i = 0; i < handlers.length; i++) {
                if(target.startsWith(handlers[i].getPath())) {
                    handlers[i].handle(target, model, request, response);
                    return;
                }
            }
            
            // Unmatched targets fall to the generic catch below and come back as exception JSON.
            throw new RuntimeException("Bad target passed: "+target);
        
        } catch(TreeException treeException) {
            // The specific catches differ only in their log line; each writes the exception as
            // JSON, and only the generic catch logs a stack trace.
            HeadwayLogger.severe("Exception processing tree " + treeException.toString());
            JsonUtilities.write(response,JsonUtilities.toJson(treeException));
        } catch(ActionException lsmException) {
            HeadwayLogger.severe("Exception processing LSM " + lsmException.toString());
            JsonUtilities.write(response,JsonUtilities.toJson(lsmException));
        } catch(BuildException buildException) {
            HeadwayLogger.severe("Exception building " + buildException.toString());
            JsonUtilities.write(response,JsonUtilities.toJson(buildException));
        } catch(CollectBuildException collectException) {
            HeadwayLogger.severe("Exception collecting build " + collectException.toString());
            JsonUtilities.write(response,JsonUtilities.toJson(collectException));
        } catch(Exception e) {
            // Report any other exception as JSON
            HeadwayLogger.logStackTrace(e);
            JsonUtilities.write(response,JsonUtilities.toJson(e));
        }
        
    }

}
