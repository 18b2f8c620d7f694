/*
 * A Jetty web application context that is configured from a WAR file in the server directory only
 * when that file exists. warFound records the outcome, so the caller adds the context to a server
 * only when the archive was found. Both outcomes are logged at warning level.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;

import java.io.File;

import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Webapp ContextHandler
 *
 */
public class WarWebAppContext extends WebAppContext{
	
	public final boolean warFound;
	
	@SuppressWarnings("resource")
	public WarWebAppContext(String serverPath, ModelViewProvider provider, 
							String entryPoint, String jettyComponent) {
		
		File warfile = new File(serverPath, jettyComponent); 	
		if(warfile.exists()){
			this.setContextPath(entryPoint);
		    this.setWar(warfile.getAbsolutePath());
		    HeadwayLogger.warning("Webapp file found: " + warfile.toString());
			warFound =  true; 
		}else{
			HeadwayLogger.warning("Webapp file not found: " + warfile.toString());
			warFound =  false; 
		}	 	  	  	    		
	}	
}
