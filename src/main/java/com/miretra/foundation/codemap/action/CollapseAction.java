/*
 * Handles the collapse action. The id "model" describes a collapse of the whole root grid and
 * returns the full response; a numeric id collapses that node and returns a response for it
 * without child JSON.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.view.CollapseModelView;
import com.miretra.foundation.codemap.view.CollapseNodeView;
import com.miretra.foundation.layering.runtime.LayerNode;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;

/**
 *   Collapses a node, or the whole model, in the LSM.
 */
public class CollapseAction extends ActionHandler {

	static public String NAME = "collapse";

	@Override
	public boolean matches(String action) {
		return NAME.equals(action);
	}

	@Override
	public void printHelp(PrintWriter writer) {
		writer.println("<li>?action=" + NAME + ": given an id parameter collapse this in the LSM. Returns all edges only.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("<li> &id=model => then whole model will be collapsed</li>");
		writer.println("</ul>");

	}

	@Override
	public JsonObject execute(Map<String, String> params, Map<String, String[]> requestMap, ActionContext actionContext) {
		// Only the first id is used; a missing id or an unknown numeric id yields an empty JSON
		// object, and any other non-numeric id throws NumberFormatException from Long.parseLong.
		String[] ids = requestMap.get("id");

		if (ids != null && ids[0] != null) {
			if (ids[0].equals("model")) {
				//collapse to minimise!
				actionContext.describe(new CollapseModelView(actionContext.getLsm().getRootGrid()));
				return 	buildResponse(actionContext,params);
			} else {
				LayerNode n = findNodeById(actionContext.getLsm().getRootGrid(), Long.parseLong(ids[0]));
				if (n != null) {
					actionContext.describe(new CollapseNodeView(n, true));
					return 	buildResponse(actionContext, n, null,params);
				}
			}
		}

		return Json.createObjectBuilder().build();
	}



}
