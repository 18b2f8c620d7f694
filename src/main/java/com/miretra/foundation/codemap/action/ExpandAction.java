/*
 * Handles the expand action: finds the node with the given id in the root grid, expands it and, if
 * it then has children, returns a response with the node and its subgraph; otherwise it returns an
 * empty JSON object.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.view.ExpandModelView;
import com.miretra.foundation.codemap.view.ExpandNodeView;
import com.miretra.foundation.layering.runtime.LayerNode;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;

/**
 *   Expands a node in the LSM and returns the JSON of its children.
 */
public class ExpandAction extends ActionHandler {

	static public String NAME = "expand";

	@Override
	public boolean matches(String action) {
		return NAME.equals(action);
	}

	@Override
	public void printHelp(PrintWriter writer) {
		writer.println("<li>?action=" + NAME + ": given an id parameter expand this in the LSM. Returns all edges, and only the JSON added.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("</ul>");

	}

	


	@Override
	public JsonObject execute(Map<String, String> params, Map<String, String[]> requestMap, ActionContext actionContext) {
		String[] ids = requestMap.get("id");

		// The literal "undefined" is handled like a missing id.
		if (ids != null && ids[0] != null && !ids[0].equals("undefined")) {
				LayerNode n = findNodeById(actionContext.getLsm().getRootGrid(), Long.parseLong(ids[0]));
				if (n != null) {
					expandNode(actionContext,n);
					
					if (n.hasChildren()) {
						return 	buildResponse(actionContext, n, n.getSubGraph(), params);
					}
						
				}
			
		}

		return Json.createObjectBuilder().build();
	}


	/**
	 * A node with children gets an ExpandModelView, one without an ExpandNodeView. A single child
	 * is always expanded in turn, so chains of only children open all the way down. Among several
	 * children, only those that are not hidden leaves and have no cell or a cell printing as "Cell
	 * Meta Node" are expanded.
	 */
	private void expandNode(ActionContext actionContext, LayerNode n) {
		if (n.hasChildren()) {
			actionContext.describe(new ExpandModelView(n,true));
		} else {
			actionContext.describe(new ExpandNodeView(actionContext.getLsm().getRootGrid(), n, actionContext.getLsm().settings,true));
		}
		
		if (n.hasChildren()) {
			List<LayerNode> l = n.getSubGraph().collectChildren(false);
			if (l.size()==1) 
				expandNode(actionContext, l.get(0));
			else if (l.size()>1) 
				// only visible meta cells are expanded further
				for (LayerNode node: l) {
					if (!node.isHiddenLeaf() && (node.getCell()==null || "Cell Meta Node".equals(node.getCell().toString()))) {
					  expandNode(actionContext,node);
			    }
				}
				
		}
	}
	



}
