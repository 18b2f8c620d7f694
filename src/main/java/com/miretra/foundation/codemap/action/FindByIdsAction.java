/*
 * Handles findByIds: each ids value is resolved to an arch node in the graph view, the found nodes
 * go to expandAndFocus inherited from FindByRealNameAction, the resulting focus ids are logged and
 * the standard response is returned.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

/**
 *   Finds nodes by their ids and makes them the focus.
 */
public class FindByIdsAction extends FindByRealNameAction{

	static public String NAME = "findByIds";

    @Override
    public boolean matches(String action) {
        return NAME.equals (action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + NAME + ": given ids, reset and make them the focus of the LSM.</li>");
        writer.println("<ul>");
        writer.println("<li> &ids=999&ids=998 => ids to find</li>");
        writer.println("<li> &expandTarget=?, &expandPartitions=?, &exposeDependents=?, &focusOnTarget=? => see " + FindByRealNameAction.NAME + "</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObject execute(Map<String, String> params, Map<String, String[]> requestMap, ActionContext actionContext) {

        String[] ids = requestMap.get("ids");
        List filterNodes = new ArrayList();

        // Ids that resolve to no node are skipped; with none found, an empty list still reaches
        // expandAndFocus.
        if (ids != null)  {
          	for (int i = 0; i < ids.length;i++) {
          		HeadwayLogger.info("Find id:" + ids[i]);
          		ArchNode node = lookupNode(actionContext, ids[i]);
          		if (node!=null) {
          			HeadwayLogger.info(" find name is " + node.getRealName(true));
          		}
          		if (node != null) {
          			filterNodes.add(node);
          		}
          	}
        }

        // The same list is passed for both node arguments.
        expandAndFocus(actionContext, requestMap, filterNodes,filterNodes);

        // getFocusIds must not return null, since its length is read directly.
        Long [] focusIds = actionContext.getLsm().getFocusIds();
        System.out.println("Focus out:" + focusIds.length);

        for (int i=0;i<=focusIds.length-1;i++) {
        	HeadwayLogger.info(" new spotlightbyid: " + focusIds[i] );
        }
        return buildResponse(actionContext,params);
    }
    
    protected ArchNode lookupNode(ActionContext actionContext, String id) {
    	// A null id gives null; a non-numeric id throws NumberFormatException from Long.parseLong.
    	if (id==null) return null;
    	return actionContext.getModel().getGraphView().findArchNode(Long.parseLong(id), false);
    }

}
