/*
 * Handles find-by-fqname: the first sourceName value is parsed by Gson into a NodeJson, its
 * pattern is looked up as an arch node in the graph view, and a FocusNodeView for that node is
 * described on the root grid. The expandPartitions and expandTarget flags default to false when
 * absent. The standard response is returned whether or not the node was found, and also when
 * sourceName is missing.
 */
package com.miretra.foundation.codemap.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.codemap.view.FocusNodeView;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

/**
 *   Will find the node and expand itself out.
 */
public class FindByFqNameAction extends ActionHandler {

	static public String NAME = "find-by-fqname";

	@Override
	public boolean matches(String action) {
		return NAME.equals(action);
	}

	@Override
	public void printHelp(PrintWriter writer) {
		writer.println("<li>?action=" + NAME + ": given a FQName parameter, make it the focus of the LSM.</li>");
		writer.println("<ul>");
		writer.println("<li> &sourceName={\"name\":...,\"pattern\":...} => node to find, by its pattern.</li>");
		writer.println("<li> &expandTarget=? => See true or false</li>");
		writer.println("<li> &expandPartitions=? => See true or false</li>");
		writer.println("</ul>");

	}

	@Override
	public JsonObject execute(Map<String, String> params, Map<String, String[]> requestMap, ActionContext actionContext) {
		HeadwayLogger.info("find by fqname invoked.");
		String[] rname = requestMap.get("sourceName");
		HeadwayLogger.info("find by fqname invoked with: " + (rname != null ? rname[0] : null));

        
		if (rname != null) {
			
			String[] expandTargetStrings = requestMap.get("expandTarget");
			String[] expandPartitionsStrings = requestMap.get("expandPartitions");

			List<ArchNode> filterNodesToPartial = new ArrayList<ArchNode>();

			Gson myJson = new GsonBuilder().create();
			// Malformed JSON in sourceName makes Gson throw, so no response is built.
			NodeJson nj = myJson.fromJson(rname[0], NodeJson.class);
			
			ArchNode node = actionContext.getModel().getGraphView().findArchNode(nj.getPattern());

			HeadwayLogger.info("Find: Finding real name of: " + nj.getPattern() + ":::: " + (node != null ? node.getRealName(true) : null));
            
			if (node != null) {
				filterNodesToPartial.add(node);

				// The constructor takes the partitions flag before the target flag.
				// Boolean.parseBoolean yields true only for "true" in any case: "TRUE" gives true,
				// "yes" gives false.
				actionContext.describe(new FocusNodeView(node,actionContext.getLsm().getRootGrid(),
						(expandPartitionsStrings!=null && expandPartitionsStrings[0]!=null)? Boolean.parseBoolean(expandPartitionsStrings[0]) :false,
						(expandTargetStrings!=null && expandTargetStrings[0]!=null)? Boolean.parseBoolean(expandTargetStrings[0]) :false,
								actionContext.getLsm().settings,true));

			} else {
				HeadwayLogger.info(" -------------------------------------Node not found for realname: " + rname[0]);
			}
		}

		return buildResponse(actionContext, params);
	}
}
