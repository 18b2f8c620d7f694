/*
 * Command for findByRealName that holds a Parameters object of source names, plus display flags
 * and a hierarchy. It counts as valid only when sourceName is set. Only then does getParameters
 * add its entries, each as a one-element string array, with sourceName serialized back to JSON
 * text.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.Map;

/**
 * Finds the supplied names.
 * 
{
  "commandName" : "findByRealName",
  "nodes" : [
    {
      "names" : [
        "..."
      ],
      "did" : "_137d70260a-SYNP_DATA-ice",
      "parms" : "{}"
    },
 	...
 ],

  "expandTarget" : "false",
  "expandPartitions" : "false",
  "expandDependents" : "false",
  "focusOnTarget" : "false",
  "hierarchy" : "0"
}
 */
public class FindByRealNameCommand extends ServerCommand {
	
	public static final String COMMAND_NAME = "findByRealName";
	
	protected Parameters sourceName;

	protected static final String action = "findByRealName";

	protected boolean expandTarget = false;
	protected boolean expandPartitions = false;
	protected boolean exposeDependents = false;
	protected boolean focusOnTarget = false;
	protected String hierarchy;
	
	public String getHierarchy() {
		return hierarchy;
	}


	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}


	public boolean isExpandPartitions() {
		return expandPartitions;
	}

	public void setExpandPartitions(boolean expandPartitions) {
		this.expandPartitions = expandPartitions;
	}

	public boolean isExposeDependents() {
		return exposeDependents;
	}

	public void setExposeDependents(boolean exposeDependents) {
		this.exposeDependents = exposeDependents;
	}

	public boolean isFocusOnTarget() {
		return focusOnTarget;
	}

	public void setFocusOnTarget(boolean focusOnTarget) {
		this.focusOnTarget = focusOnTarget;
	}

	public boolean isExpandTarget() {
		return expandTarget;
	}

	public void setExpandTarget(boolean expandTarget) {
		this.expandTarget = expandTarget;
	}

	public FindByRealNameCommand(ICommandController controller) {
		super(COMMAND_NAME);
	}

	public Parameters getSourceName() {
		return sourceName;
	}

	public void setSourceName(Parameters sourceName) {
		this.sourceName = sourceName;
	}

	@Override
	public boolean isValid() {
		// Valid exactly when sourceName is non-null; the flags and hierarchy are not checked.
		if(sourceName!=null){
			return true;
		} 
		return false;
	}

	@Override
	public String  getAction(){
		return action;
	}

	@Override
	public Map<String,String[]> getParameters() {
		// Example: with sourceName set, hierarchy "0" and every flag at its default, the map gets
		// expandTarget, expandPartitions, expandDependents and focusOnTarget all as "false",
		// hierarchy "0", and sourceName as JSON text.
		Map<String,String[]> parms = super.getParameters();
		
		// Without sourceName, the base map is returned unchanged.
		if(sourceName!=null){
			parms.put("expandTarget", new String[] {String.valueOf(expandTarget)});	
			parms.put("expandPartitions", new String[] {String.valueOf(expandPartitions)});	
			// The exposeDependents field is written under the key expandDependents.
			parms.put("expandDependents", new String[] {String.valueOf(exposeDependents)});	
			parms.put("focusOnTarget", new String[] {String.valueOf(focusOnTarget)});	
			parms.put("hierarchy", new String[] {getHierarchy()});	
			// A new Gson turns sourceName into a JSON string, so the receiver gets the nested data
			// as text.
			parms.put("sourceName", new String[] {new Gson().toJson(sourceName)});
		}
		return parms;
	}

	public static void main(String[] args) {
		FindByRealNameCommand g = new FindByRealNameCommand(null);
		
		// sourceName is null here, so this call leaves the base map as it was.
		g.getParameters();
		Gson r = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		
		g = new FindByRealNameCommand(new CommandController(null));
		System.out.println(r.toJson(g));
	}
}
