package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.Callback;
import com.miretra.assemblies.server.controller.ControllerServlet;
import com.miretra.assemblies.server.websockets.comms.ServerWebSocketServlet;
import com.miretra.assemblies.server.websockets.commands.ResponseBroker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Jetty Server for controller and websockets
 *
 */
public class JettyServer implements Callback{

	public static Server server;
	
	private static int port;
			
	public int getPort() {
		return port;
	}
	
	@SuppressWarnings("resource")
	public JettyServer(int port, String serverPath, 
			ModelViewProvider provider, ResponseBroker registry) {

		try {
						
			JettyServer.port = port;
			
			ServerSocket serverSocket = null;
			try {
				//Create a socket in given port to check whether that port is available.
				serverSocket = new ServerSocket(port);
			}catch(Exception e){	
				//Port is already in use.						
				HeadwayLogger.info(port + " already in use, S101 SERVER WILL NOT BE STARTED.");
				throw e;
			}finally{
				if (serverSocket != null) {
					serverSocket.close();
				}
			}		
			
			//Create a server on the given port
			server = new Server(port); 
			List<Handler> handlerList = new ArrayList<>();

			ServletContextHandler service = new ServletContextHandler(ServletContextHandler.SESSIONS);
	        service.setContextPath("/controller");

	        //rest service
	        service.addServlet(new ServletHolder(new ControllerServlet(this, provider)), "/*");
	        handlerList.add(service);
	        
	        
	        //Load d3 component.
	        WarWebAppContext d3Component = new WarWebAppContext(serverPath, provider, "/d3-lsm-view", "lsm-d3-view.war");
	        if(d3Component.warFound){
	        	handlerList.add(d3Component);
	        }
	        	        	        
	        //Lsm components websocket connector.
	        ServletContextHandler webSocket = new ServletContextHandler(ServletContextHandler.SESSIONS);
	        webSocket.setContextPath("/s101");
	        
	        //lsm components websocket servlet
	        webSocket.addServlet(new ServletHolder(new ServerWebSocketServlet(this, provider, registry)), "/*");
	        handlerList.add(webSocket);
	        
	        //Handlers for requests.
	        ContextHandlerCollection contexts = new ContextHandlerCollection();
			contexts.setHandlers(handlerList.toArray(new Handler[handlerList.size()]));
	       
			server.setHandler(contexts);        
	        server.start(); 
	        
			while (server.isStarting()) {
				// Waiting to boot the server.
			}
			
			HeadwayLogger.info("S101 Core SERVER READY TO RECEIVE REQUESTS NOW ON PORT " + port);	
		    
		}catch(Throwable t){
			throw rethrow(t);
		}
	}	

	@Override
	public void call() {
		HeadwayLogger.info("SHUTTING DOWN S101 Core SERVER ON PORT " + port);
		//A request thread can't stop the thread pool it runs in, so the server stops on a thread of its own.
		new Thread(() -> {
		try {
		if (server.isRunning()) {
			server.stop();
			
			while (server.isStopping()) {
				//Waiting for the server to stop.
			}
		}
		server.destroy();
		}catch(Exception e){
			HeadwayLogger.logStackTrace(e);
		}
		}, "S101 server stop").start();
	}
	

	  @SuppressWarnings("unchecked")
	  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
	    throw (T)x;
	  }

}
