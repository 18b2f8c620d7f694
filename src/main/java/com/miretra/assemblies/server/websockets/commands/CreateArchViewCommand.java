/*
 * Command for the createArchView request; Gson fills fromVid, hierarchy and did from the JSON keys
 * of the same names, and every instance counts as valid.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

public class CreateArchViewCommand extends ServerCommand {

	/**
	 * e.g.
	 *  {
		  commandName: "createArchView"
		  hierarchy: "0"
		  fromVid:   "/views/mylayer:"
		  did: "/views/mylayer:_d7f7af222d-SYNP_DATA-ice"	//<pdh>:_<did>_<namespace>
		}
	 */
	
	public static final String COMMAND_NAME= "createArchView";
	
	/**
	 * Holds the same text as COMMAND_NAME and is what the constructor passes to the base class.
	 */
	public static final String action = "createArchView";
	
	public String getFromVid() {
		return fromVid;
	}

	public void setFromVid(String fromVid) {
		this.fromVid = fromVid;
	}

	public String getHierarchy() {
		return hierarchy;
	}


	
	protected String fromVid;
	
	
	protected String hierarchy;

	
	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}


	public String getDid() {
		return did;
	}


	public void setDid(String did) {
		this.did = did;
	}


	protected String did;
	
	
	public CreateArchViewCommand (){
		super(action);
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override 
	public Map<String,String[]> getParameters() {
		// Adds no entries of its own to the base map.
		Map<String,String[]> parms = super.getParameters();
		return parms;
	}
	

}
