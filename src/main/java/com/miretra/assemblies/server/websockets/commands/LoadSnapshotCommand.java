/*
 * Command for /loadSnapshot that asks ControllerService to build a snapshot from the repository,
 * depot and snapshot fields, which Gson fills from the request JSON, and replies with the result.
 * Unlike GetConfigCommand, its execute sends the response itself on both the success path and the
 * failure path.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.controller.ControllerService;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class LoadSnapshotCommand extends ServerCommand {
	
  /**
   * e.g.
   {
     commandName: "/loadSnapshot"
   }
   */
      
  protected String repository;
  protected String depot;
  protected String snapshot;

  
  public static final String COMMAND_NAME = "/loadSnapshot";
  
  public LoadSnapshotCommand(){  
    super(COMMAND_NAME);
  }

  

  @Override
  public void execute(ICommandResponse response) {
      // Logs the three inputs as received; any of them may be null if the request left it out.
      HeadwayLogger.info("SERVER IN: " + repository+","+depot+","+snapshot);      
      
          response.add("cmdResponseFor", COMMAND_NAME);
          try {
              // The result is added only if buildSnapshot returns; an exception jumps to the
              // catch, which sends cmdResponseFor with an error instead.
              response.add("result", ControllerService.getInstance().buildSnapshot(repository,depot,snapshot));
              response.send();
              
          } catch (Exception e) {
              e.printStackTrace();
              response.add("error", JsonUtilities.toJson(e.getMessage()));
              response.send();
          }
  }

  


  public String getRepository() {
    return repository;
}



public void setRepository(String repository) {
    this.repository = repository;
}



public String getDepot() {
    return depot;
}



public void setDepot(String depot) {
    this.depot = depot;
}



public String getSnapshot() {
    return snapshot;
}



public void setSnapshot(String snapshot) {
    this.snapshot = snapshot;
}



/**
 * Adds no entries of its own to the base map.
 */
@Override
  public Map<String,String[]> getParameters() {
    Map<String,String[]> parms = super.getParameters();
    return parms;
  }

  public static void main(String[] args) {
    Gson g = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    System.out.println(g.toJson(new LoadSnapshotCommand()));
  }

}
