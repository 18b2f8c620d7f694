/*
 * Spotlights a dependency between two nodes given by id, on the side or sides named by the side
 * parameter. The ids are looked up through the inherited lookupNode, a Relationship is built
 * between the two nodes, the nodes on the chosen sides are collected, and the list is given to the
 * inherited expandAndFocus. The response always comes from buildResponse.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.relation.Relationship;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

public class SpotlightByRelationshipAction extends FindByIdsAction {

  public static String NAME = "spotlight-by-relationship";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println("<li>?action=" + NAME
        + ": given a pair of ids reset and expand the LSM to focus the desired elemental nodes.</li>");
    writer.println("<ul>");
    writer.println("<li> &id=999 => from ID of relationship AND</li>");
    writer.println("<li> &id=999 => to ID of relationship</li>");
    writer.println("<li> &side=? => 'from' or 'to' or 'both' indicates which sides to focus on</li>");
    writer.println("<li> &expandTarget=? => true or false</li>");
    writer.println("<li> &expandPartitions=? => true or false</li>");
    writer.println("<li> &exposeDependents=? => true or false</li>");
    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) {
    String[] ids = requestParameters.get("id");
    // Exactly two ids are needed, from then to; any other count only builds the response.
    if (ids != null && ids.length == 2) {
      ArchNode fromNode = lookupNode(context, ids[0]);
      ArchNode toNode = lookupNode(context, ids[1]);
      if (fromNode != null && toNode != null) {
        List<ArchNode> cachedVisible = new ArrayList<ArchNode>();
        Relationship relation = new Relationship(fromNode, toNode, true);
        String[] side = requestParameters.get("side");
        // A missing or repeated side parameter means both sides; an unrecognised value such as "x"
        // selects neither, so an empty list reaches expandAndFocus.
        String which = side != null && side.length == 1 ? side[0] : null;
        if (which == null || "from".equals(which) || "both".equals(which)) {
          addRelated(relation, cachedVisible, (byte) 0);
        }
        if (which == null || "to".equals(which) || "both".equals(which)) {
          addRelated(relation, cachedVisible, (byte) 1);
        }
        // The same list serves both as the nodes to highlight and as the focus.
        expandAndFocus(context, requestParameters, cachedVisible, cachedVisible);
      }
    }
    return buildResponse(context, parameters);
  }

  /**
   * The elemental nodes on the chosen side, the ends of the dependencies. Duplicates are not removed.
   */
  private void addRelated(Relationship relation, List<ArchNode> cachedVisible, byte which) {
    // Side 0 is the from side and side 1 the to side, matching the order of the Relationship
    // constructor.
    cachedVisible.addAll(relation.getNodes(which));
  }
}
