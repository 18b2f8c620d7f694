/*
 * Isolates the nodes given by id: every id value and any filter values go unchanged to an Isolate
 * command together with the expand flags, and the response always comes from buildResponse.
 * Without ids nothing changes.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.ActionException;
import com.miretra.foundation.codemap.command.Isolate;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObject;

public class IsolateByIdAction extends ActionHandler {
  /**
   * Action to isolate a node, given by its id, in the LSM.
   */

  public static String NAME = "isolate-by-id";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println("<li>?action=" + NAME + ": given an id parameter isolate this in the LSM.</li>");
    writer.println("<ul>");
    writer.println("<li> &id=999 => ID to manipulate</li>");
    writer.println("<li> &expandTarget=? => See true or false</li>");
    writer.println("<li> &expandPartitions=? => See true or false</li>");
    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) throws ActionException {
    String[] ids = requestParameters.get("id");
    // The ids are passed as the raw request strings; this class does not parse or check them.
    if (ids != null && ids.length > 0) {
      String[] filters = requestParameters.get("filter");
      String[] expandTarget = requestParameters.get("expandTarget");
      String[] expandPartitions = requestParameters.get("expandPartitions");
      // Both expand flags default to true when missing, and only element 0 of each is read; the
      // description is discarded.
      Isolate solo = new Isolate(context.getModel(),
          context.getLsm(),
          ids,
          expandPartitions != null && (expandPartitions[0] != null)
              ? Boolean.parseBoolean(expandPartitions[0]) : true,
          expandTarget != null && (expandTarget[0] != null) ? Boolean.parseBoolean(expandTarget[0]) : true, filters);

      context.describe(solo);
    }

    return buildResponse(context, parameters);
  }

}
