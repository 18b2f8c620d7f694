/*
 * Matches a null action or "default" and returns the standard response for the root grid without
 * describing any change.
 */
package com.miretra.foundation.codemap.action;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObject;

/**
 *   Just returns the current JSON back again.
 */
public class DefaultAction extends ActionHandler {

	static public String NAME = "default";

	@Override
	public boolean matches(String action) {
		return (action==null || NAME.equals(action));
	}

	@Override
	public void printHelp(PrintWriter writer) {
		writer.println("<li>?action=" + NAME + ": just returns the current JSON.</li>");
	}

	@Override
	public JsonObject execute(Map<String, String> params, Map<String, String[]> requestMap, ActionContext actionContext) {
		return 	buildResponse(actionContext, params);
	}



}
