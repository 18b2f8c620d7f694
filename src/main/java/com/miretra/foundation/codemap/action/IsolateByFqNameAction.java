/*
 * Isolates a node named by its dot-separated fully qualified name. The name is looked up in the
 * hierarchy, the found node's id is turned into a one-element string array and handed to an
 * Isolate command with the request's filters and expand flags, and the response always comes from
 * buildResponse. An unknown name changes nothing.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.ActionException;
import com.miretra.foundation.codemap.command.Isolate;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObject;

public class IsolateByFqNameAction extends ActionHandler {
  /**
   * Action to isolate a node, given by its fully qualified name, in the LSM.
   */

  public static String NAME = "isolate-by-fqname";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println("<li>?action=" + NAME + ": given a fqname, isolate this in the LSM.</li>");
    writer.println("<ul>");
    writer.println("<li> &fqname=x.y.z.java => FQName to manipulate</li>");
    writer.println("<li> &expandTarget=? => See true or false</li>");
    writer.println("<li> &expandPartitions=? => See true or false</li>");
    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) throws ActionException {
    String[] selection = requestParameters.get("fqname");

    // Only the first fqname is used; any further values are ignored.
    if (selection != null && selection.length > 0) {
      String[] expandTarget = requestParameters.get("expandTarget");
      String[] expandPartitions = requestParameters.get("expandPartitions");
      String[] filters = requestParameters.get("filter");

      ArchNode n = context.getModel().getHierarchy().findByName(selection[0], '.', true);

      if (n != null) {
        long id = n.getId();
        // Isolate takes ids as strings, so the numeric id is converted back to text and follows
        // the same path as IsolateByIdAction.
        String[] ids = new String[] { Long.toString(id) };
        HeadwayLogger.info("    fnbpattern " + selection[0] + " is found id : " + ids[0]);
        // Both flags default to true when missing, unlike the grouping and partition actions;
        // filters may be null and is passed through as is.
        Isolate solo = new Isolate(context.getModel(),
            context.getLsm(),
            ids,
            expandPartitions != null && (expandPartitions[0] != null)
                ? Boolean.parseBoolean(expandPartitions[0]) : true,
            expandTarget != null && (expandTarget[0] != null) ? Boolean.parseBoolean(expandTarget[0]) : true, filters);

        // The description is discarded.
        context.describe(solo);
      }

    }

    return buildResponse(context, parameters);
  }

}
