/*
 * Command for the "/force" request that carries only its name; the leading slash is part of the
 * name the factory matches exactly.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class CollaborationCommand extends ServerCommand {
  
  /**
   * e.g.
   {
     commandName: "/force"
   }
   */
      
  public static final String COMMAND_NAME = "/force";
  
  public CollaborationCommand(){  
    super(COMMAND_NAME);
  }

  
  @Override
  public Map<String,String[]> getParameters() {
    Map<String,String[]> parms = super.getParameters();
    return parms;
  }

  /**
   * Prints a fresh instance as indented JSON, keeping null fields, to show its wire form.
   */
  public static void main(String[] args) {
    Gson g = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    System.out.println(g.toJson(new CollaborationCommand()));
  }
}
