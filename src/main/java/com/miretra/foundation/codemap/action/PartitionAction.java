/*
 * Changes the partitioning: value is parsed as an index into Partitioning.TYPES and a Partitioning
 * command is built on the model and runtime. applyPartition is public and static so SliceAction
 * can apply a partition from its own parameter. The response always comes from buildResponse.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.command.Partitioning;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObject;

public class PartitionAction extends ActionHandler {
  /**
   * Action to allow partitions in the LSM.
   */

  public static String NAME = "partition";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println(
        "<li>?action=" + NAME + ": change the partitioning used in the LSM. Requires a value parameter.</li>");
    writer.println("<ul>");
    writer.println("<li> &value=0 => show no partitions (default) OR</li>");
    writer.println("<li> &value=1 => tangles and clusters OR</li>");
    writer.println("<li> &value=2 => tangles only OR</li>");
    writer.println("<li> &value=3 => clusters only OR</li>");
    writer.println("<li> &value=4 => tagged items OR</li>");
    writer.println("<li> &value=5 => tagged items and enclosed</li>");
    writer.println("<li> &expandPartitions=? => See true or false</li>");
    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) {
    String[] value = requestParameters.get("value");
    String[] expandPartitions = requestParameters.get("expandPartitions");
    if (value != null && (value[0] != null)) {
      applyPartition(value, expandPartitions, context);
    }
    return buildResponse(context, parameters);
  }

  /**
   * The help text lists indexes 0 to 5. Text that is not a number throws NumberFormatException and
   * an index outside TYPES throws ArrayIndexOutOfBoundsException; value "2" selects
   * TYPES[2].value. Returns the description only when the command has changes, otherwise null;
   * expandPartitions defaults to false.
   */
  public static String applyPartition(String[] value, String[] expandPartitions, ActionContext context) {
    if (value != null && (value[0] != null)) {
      Partitioning partitioning = new Partitioning(context.getModel(),
          context.getLsm(),
          expandPartitions != null && (expandPartitions[0] != null)
              ? Boolean.parseBoolean(expandPartitions[0]) : false,
          null,
          Partitioning.TYPES[Integer.parseInt(value[0])].value);

      if (partitioning.hasChanges()) {
        return context.describe(partitioning);
      }
    }
    return null;
  }

}
