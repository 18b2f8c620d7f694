/*
 * Command for findByIds that turns its JSON-filled flags, hierarchy and ids into the string-array
 * map returned by getParameters. Booleans are written as "true" or "false". focusOnTarget is a
 * Boolean so that a request that omits it can be told apart and treated as true.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Finds the nodes with the requested ids.
 * 
 * e.g.
 {
  "commandName" : "findByIds",
  "ids" : ["..."],
  
  "expandTarget" : "false",
  "exposeDependents" : "false",
  "focusOnTarget" : "false"
}
 */
public class FindByIdsCommand extends ServerCommand {

	public static final String COMMAND_NAME = "findByIds";
	protected static final String action = "findByIds";
	protected boolean exposeDependents;/* ="false" */
	protected boolean expandTarget;/* ="false" */
	// null is treated as true
	protected Boolean focusOnTarget;
	@SerializedName("hierarchy")
	protected String hierarchy;
	@SerializedName("ids")
	protected String[] ids;

	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public boolean isExposeDependents() {
		return exposeDependents;
	}

	public void setExposeDependents(boolean exposeDependents) {
		this.exposeDependents = exposeDependents;
	}

	public boolean isExpandTarget() {
		return expandTarget;
	}

	public void setExpandTarget(boolean expandTarget) {
		this.expandTarget = expandTarget;
	}

	public boolean isFocusOnTarget() {
		if (focusOnTarget == null) {
			// focusOnTarget stays null only when it was never set, because the setter always
			// stores a boxed value.
			return true;
		}
		return focusOnTarget;
	}

	public void setFocusOnTarget(boolean focusOnTarget) {
		this.focusOnTarget = focusOnTarget;
	}
	
	public FindByIdsCommand(ICommandController controller) {
		super(COMMAND_NAME);
	}
	
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String  getAction(){
		return action;
	}

	@Override
	public Map<String,String[]> getParameters() {
		// Example: with ids {"111","222"} and nothing else set, the map gets expandTarget "false",
		// expandPartitions "true", exposeDependents "false", focusOnTarget "true", hierarchy
		// [null] and ids ["111","222"].
		Map<String,String[]> parms = super.getParameters();

		parms.put("expandTarget", new String[] {new Boolean(isExpandTarget()).toString()});
		// expandPartitions is always "true", whatever the request says.
		parms.put("expandPartitions", new String[] {new Boolean(true).toString()});
		parms.put("exposeDependents", new String[] {new Boolean(isExposeDependents()).toString()});
		parms.put("focusOnTarget", new String[] {new Boolean(isFocusOnTarget()).toString()});
		// A null hierarchy is stored as a one-element array that holds null.
		parms.put("hierarchy", new String[] {getHierarchy()});
		// When ids is null it is left out of the map entirely, not stored as null.
		if (ids != null) {
			parms.put("ids", ids);
		}
		return parms;
	}
	
	public static void main(String[] args) {
		FindByIdsCommand g = new FindByIdsCommand(null);
		g.setIds(new String[]{"111","222"});
		g.getParameters();
		Gson r = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		System.out.println(r.toJson(g));
	}

}
