/*
 * Changes the slicing and then hands the request to FindByIdsAction. When value is given, a
 * Slicing command is built from Slicing.TYPES, followed by the partition and grouping parameters
 * through the static helpers of those actions; root ids before and after are printed for tracing.
 * The id values are then copied under "ids", and the FindByIdsAction response is returned as this
 * action's response.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.command.Slicing;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObject;

public class SliceAction extends ActionHandler {

  /**
   * Action to change the slicing in the LSM.
   */

  public static String NAME = "slice";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println(
        "<li>?action=" + NAME + ": change the slicing used in the LSM. Requires a value parameter.</li>");
    writer.println("<ul>");
    writer.println("<li> &value=0 => as-is standard hierarchy (default) OR</li>");
    writer.println("<li> &value=1 => leaf-container (e.g. package) slice OR</li>");
    writer.println("<li> &value=2 => outer-entity (e.g. class) slice OR</li>");
    writer.println("<li> &value=3 => member (e.g. method and field) slice (USE WITH CAUTION DUE TO SIZE)</li>");
    writer.println("<li> &" + PartitionAction.NAME + "=? => See Partition Values</li>");
    writer.println("<li> &" + GroupingAction.NAME + "=? => See Grouping Values</li>");
    writer.println("<li> &id=999 => ID to find AND</li>");
    writer.println("<li> &id=998 => ID to find AND</li>");
    writer.println("<li> &id=997 => ID to find AND</li>");
    writer.println("<li> &...... => ID to find</li>");
    writer.println("<li> &expandPartitions=? => See true or false</li>");

    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) {

    String[] value = requestParameters.get("value");

    // Without a value the slicing, partitioning and grouping are skipped, but the ids are still
    // passed on to FindByIdsAction.
    if (value != null && (value[0] != null)) {

      String[] expandPartitions = requestParameters.get("expandPartitions");

      // Only the first root id is printed, and only when there is one.
      Long[] inRootIds = context.getLsm().getRootIds();
      if (inRootIds.length != 0) {
        System.out.println("In:" + inRootIds[0]);
      }

      // value is parsed and used as an index just as in PartitionAction, with the same exceptions
      // for bad text or a bad index; expandPartitions defaults to false and is shared by all three
      // steps.
      Slicing slicing = new Slicing(context.getModel(),
          context.getLsm(),
          expandPartitions != null && (expandPartitions[0] != null)
              ? Boolean.parseBoolean(expandPartitions[0]) : false,
          null,
          Slicing.TYPES[Integer.parseInt(value[0])]);

      if (slicing.hasChanges()) {
        context.describe(slicing);
      }

      // then apply partitions and grouping
      PartitionAction.applyPartition(requestParameters.get(PartitionAction.NAME),
          expandPartitions,
          context);
      GroupingAction.applyGrouping(requestParameters.get(GroupingAction.NAME),
          expandPartitions,
          context);

      Long[] outRootIds = context.getLsm().getRootIds();
      if (outRootIds.length != 0) {
        System.out.println("Out:" + outRootIds[0]);
      }
    }

    String[] ids = requestParameters.get("id");

    // The ids are copied into a new array and put back under "ids", which FindByIdsAction reads, so
    // requestParameters must be mutable. Text is unchanged, except that a null element becomes
    // "null".
    if (ids != null && ids.length != 0) {
      // reset ids parameter
      String[] vids = new String[ids.length];
      for (int i = 0; i < ids.length; i++) {
        vids[i] = String.valueOf(ids[i]);
        HeadwayLogger.info("SPOT FROM LAST VID! : " + vids[i]);
      }
      // Without ids, any "ids" value already in the request is left untouched.
      requestParameters.put("ids", vids);
    }

    // A new handler is created on each call; buildResponse is not called here, since its response
    // is returned directly.
    FindByIdsAction findByIdsHandler = new FindByIdsAction();
    return findByIdsHandler.execute(parameters, requestParameters, context);

  }

}
