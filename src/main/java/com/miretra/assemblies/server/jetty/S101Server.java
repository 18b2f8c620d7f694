/*
 * Starts a JettyServer on the given port or the default one, wiring in the singleton
 * ControllerService and ResponseBroker, and offers stop and port lookup. main can first build a
 * project file and collect that build if it did not complete. It then starts the server and blocks
 * on join until Jetty stops.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.controller.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

public class S101Server {
	
	//Default PORT
	public static int DEFAULT_PORT = 57777;
	
	public final  JettyServer server;
		
	public S101Server(String serverPath){
		this(DEFAULT_PORT, serverPath);
	}
	
	public S101Server(int port, String serverPath){
		HeadwayLogger.info("....................Creating S101Server");
		server = new JettyServer(port, serverPath, ControllerService.getInstance(), ResponseBroker.getInstance());
	}
	

	public void stop() {
		server.call();
		
	}
	
	public int getPort() {
		return server.getPort();
	}
	
	/**
	 * @param args optional project file to build before the server starts
	 */
	public static void main(String[] args) {

		try{
		    // Set before any build or server work, so that AWT classes load in headless mode.
		    System.setProperty("java.awt.headless", "true");
		    
		    if (args.length > 0) {			
				File f = new File(args[0]);
				if (!f.exists()) {
					throw new IllegalArgumentException("Invalid project file: " + f);
				}
							
				BuildResult build = ControllerService.getInstance().buildProject(f.getAbsolutePath(), "full", true, true);
				if (!build.isComplete()) {
					ControllerService.getInstance().collectBuild(build.getBid());
				}		
			}
				
			// The server path comes from the s101-lib-path property, which ProcessLauncher sets on
			// the JVMs it starts; if the property is absent, null is passed.
			JettyServer server = new S101Server(System.getProperty("s101-lib-path")).server;
			JettyServer.server.join();
		}catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			HeadwayLogger.severe("Exception in HeadlessMain " + e);
		}

	}

}
