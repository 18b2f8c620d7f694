/*
 * Base for codemap request actions: each subclass names the action it matches, prints its help as
 * HTML list items and executes against an ActionContext. findNodeById looks up a layer node by id,
 * and buildResponse assembles the JSON sent back. buildResponse refreshes the context first, then
 * writes version, index, depth, hierarchy kind, partition, grouping and the request settings; when
 * the graph view has a root node it adds either the given parent node or that root, the child
 * model and the key.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.ActionException;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Base for actions.
 */
public abstract  class ActionHandler {
	
	protected final boolean enabled=true;
	
	  /**
	   * Returns the first node from root.getNodes() with the id, or null when none matches.
	   */
	  public LayerNode findNodeById(Layering root, long id) {
	        for (LayerNode node: root.getNodes()) {
	            if (node.getId() == id) return node;
	        }
	        return null;
	    }

	 


	public abstract boolean matches(String action);
	
	public abstract void printHelp(PrintWriter printWriter);
	public abstract JsonObject execute(Map<String, String> params, Map<String, String[]> requestMap, ActionContext context)   throws ActionException;

	private static String VERSION="2.0";

	/**
	 * Common attributes that are attached to all JSON responses.
	 */
	public JsonObject buildResponse(ActionContext actionContext, Map<String, String> params) {
		// No parent node, so the response describes the graph view's root with the root grid as
		// the child model.
		return buildResponse(actionContext, null, actionContext.getLsm().getRootGrid(), params);
	}

	public JsonObject buildResponse(ActionContext context, LayerNode parentNode, Layering childModel, Map<String, String> params)
	{
		// Refreshing before any value is read makes the response reflect the state after the
		// action's changes.
		context.refresh();
		JsonObjectBuilder response = Json.createObjectBuilder();
		response.add("version", VERSION);
		response.add("vid", context.getIndex());
		response.add("did", context.getDepth());

		String hierarchy = context.getLsm().getSettings().classHierarchy ? "class" : "package";

		response.add("hierarchy", hierarchy);
		response.add("partition",context.getLsm().getPartition().getName());
   	response.add("grouping",context.getLsm().getGrouping());
    response.add("settings", JsonUtilities.mapToJson(params));
	
  	
   	
		if (context.getModel().getGraphView() != null && context.getModel().getGraphView().getRootNode() != null ){
	   	// With a parent node, "parent" is the parent's group (empty string when the group is
	   	// null); without a parent it is the cell target's parent display name, and the key is
	   	// omitted when any link of that chain is null.
	   	if (parentNode != null) {
	   		if (parentNode.getParent()!=null) {
	   			if (parentNode.getParent().getGroup() != null) response.add("parent", parentNode.getParent().getGroup()); 
	   			else response.add("parent", "");	   				
		   		
	   		} 
	   		else 
	   		{
	   				if(parentNode.getCell()!=null && parentNode.getCell().getTarget()!=null && parentNode.getCell().getTarget().getParent() != null)
	   				{
                      response.add("parent",  parentNode.getCell().getTarget().getParent().getDisplayName( true ) );
	   				}
	   		}
	   		
            response.add("separator", context.getModel().getGraphView().settings.getSeparator()+"");
	   		parentNode.addJson(response);
	   	} else {
			ArchNode root = context.getModel().getGraphView().getRootNode();
            response.add("separator", context.getModel().getGraphView().settings.getSeparator()+"");
	   		response.add("id", root.getId());
	   		response.add("name", root.getDisplayName(true));	
	   		response.add("type", root.getType());
	   		response.add("size", root.getSize());
            // childModel must be non-null on this branch because getNodeCount is called
            // unconditionally.
            response.add("leafNode", childModel.getNodeCount()==0);
	   	}
	   	
	   	// Child JSON is added only when the model has nodes.
	   	if (childModel != null && childModel.getNodeCount() > 0)
	   		childModel.addJson(response);

		// The key JSON is written only when the graph view with a root node exists.
		context.getLsm().getRootGrid().addKeyJson(context.getModel().getGraphView().settings.getKey(), response);
	 
		}
	   	
		return response.build();
	}

}
