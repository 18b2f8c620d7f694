/*
 * Sends command results to one Jetty WebSocket session. The add methods collect key/value pairs
 * into a single JsonObjectBuilder, and send() builds that object and transmits it as text, so all
 * adds must come before the send. send(JsonObject) merges another object into the same builder
 * before sending. send(String) and error write raw text and leave the builder alone. Transmission
 * failures are logged, not rethrown.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.io.IOException;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketException;

public class CommandResponder implements ICommandResponse{

	private Session session = null;
	
	JsonObjectBuilder builder;
	
	public CommandResponder(Session session){
		this.session = session;
		this.builder = Json.createObjectBuilder();
		// Reads the remote address at once, so the session must not be null.
		HeadwayLogger.info(" WS Responder created for: "+session.getRemoteAddress());

	}
	@Override
	public void send(){		
		try {
			String txt = builder.build().toString();
			session.getRemote().sendString(txt);
			
		} catch (IOException e) {
			HeadwayLogger.severe("Response not sent");
			HeadwayLogger.debug(e);
		} catch (WebSocketException e){
			HeadwayLogger.severe("For msg: "+ builder.build().toString()+" WebSocketException caught: "+e.getMessage());
			HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());			
		}
	}
	
	
	@Override
	public void send(JsonObject jsonObject) {
		try{
			// The accumulated fields and those of jsonObject go out as one JSON object.
			jsonObject.forEach(builder::add);
			session.getRemote().sendString(builder.build().toString());
			
		} catch (IOException e) {
			HeadwayLogger.severe("Response not sent");
			HeadwayLogger.debug(e);
		} catch (WebSocketException e){
			HeadwayLogger.severe(" WebSocketException caught:");			
			HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());			
		}		
	}

	
	@Override
	public void error(String msg) {
		try {
			// Unlike the send methods, this one catches only IOException.
			session.getRemote().sendString(msg);
		} catch (IOException e) {
			HeadwayLogger.info(e.getMessage());
		}
	}

	@Override
	public void add(String key, int value) {
		// JsonObjectBuilder replaces any earlier value under the same key, so the last add for a
		// key wins; for example, adding "a" as 1 and then as 2 sends 2.
		builder.add(key, value);
	}
	
	
	@Override
	public void add(String key, String value) {
		builder.add(key, value);		
	}

	
	@Override
	public void add(String key, JsonObject jsonObject) {
		builder.add(key, jsonObject);		
	}

	@Override
	public void send(String s){
        try {
            session.getRemote().sendString(s);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (WebSocketException e){
            HeadwayLogger.severe(" WebSocketException caught:");            
            HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());          
        }       
    }

    @Override
    public void add(String key, String[] values) {
        // The array is converted by JsonUtilities.toJson before it is added under the key.
        builder.add(key, JsonUtilities.toJson(values));
    }
}
