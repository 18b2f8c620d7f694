/*
 * Handles the grouping action: when a value is given it builds a Grouping command on the model and
 * runtime, with grouping on only for the exact text "on", and always answers with buildResponse.
 * applyGrouping is public and static so SliceAction can reuse it with its own parameters.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.command.Grouping;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObject;

public class GroupingAction extends ActionHandler {
  /**
   * Action to allow grouping in the LSM.
   */

  public static String NAME = "grouping";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println(
        "<li>?action=" + NAME + ": turn on and off groups and orphans in the LSM.</li>");
    writer.println("<ul>");
    writer.println("<li> &value=on => show groups</li>");
    writer.println("<li> &value=off => do not show groups (default)</li>");
    writer.println("<li> &expandPartitions=? => See true or false</li>");
    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) {
    String[] value = requestParameters.get("value");
    String[] expandPartitions = requestParameters.get("expandPartitions");
    if (value != null && (value[0] != null)) {
      // The description returned by applyGrouping is not used here.
      applyGrouping(value, expandPartitions, context);
    }
    return buildResponse(context, parameters);
  }

  /**
   * Returns the command's description only when it has changes, otherwise null; "ON" or "true"
   * count as off, and expandPartitions defaults to false.
   */
  public static String applyGrouping(String[] value, String[] expandPartitions, ActionContext context) {
    if (value != null && (value[0] != null)) {
      Grouping grouping = new Grouping(context.getModel(),
          context.getLsm(),
          expandPartitions != null && (expandPartitions[0] != null)
              ? Boolean.parseBoolean(expandPartitions[0]) : false,
          null,
          value[0].equals("on")
          );

      if (grouping.hasChanges()) {
        return context.describe(grouping);
      }
    }
    return null;
  }
}
