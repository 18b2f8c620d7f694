/*
 * Finds the nodes and dependencies named in a JSON request parameter in the model hierarchy, then
 * clears the spotlight, expands those nodes and spotlights them. execute parses the sourceName
 * JSON, resolveNode maps each entry to an ArchNode by id or else by lookup, and expandAndFocus
 * does the view work. expandAndFocus stores the request flags in instance fields that expandNode
 * later reads, so expandNode must run after them. expandDependents uses resolveVisible or
 * findAncestorByName to pick which neighbour to expose. The response always comes from
 * buildResponse, whether or not anything was found.
 */
package com.miretra.foundation.codemap.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.miretra.foundation.codemap.view.CollapseModelView;
import com.miretra.foundation.codemap.command.ExpandNode;
import com.miretra.foundation.codemap.command.ExposeNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;
import com.miretra.foundation.relation.Relationship;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

public class FindByRealNameAction extends ActionHandler {

  /**
   * Request flags copied in by expandAndFocus and read by expandNode; they keep the values of the
   * latest request that got past the empty check, and only element 0 of each array is parsed as a
   * boolean.
   */
  protected String[] expandTarget;
  protected String[] expandPartitions;
  protected String[] exposeDependents;
  protected String[] focusOnTarget;

  /**
   * matches compares against this exactly, so the match is case-sensitive.
   */
  public static String NAME = "findByRealName";

  @Override
  public boolean matches(String action) {
    return NAME.equals(action);
  }

  @Override
  public void printHelp(PrintWriter writer) {
    writer.println("<li>?action=" + NAME + ": given a FQName parameter, reset and make it the focus of the LSM.</li>");
    writer.println("<ul>");
    writer.println("<li> &sourceName={\"nodes\":[...],\"dependencies\":[{\"from\":...,\"to\":...}]} => nodes and dependencies to find, by id or name.</li>");
    writer.println("<li> &expandTarget=? => true or false</li>");
    writer.println("<li> &expandPartitions=? => true or false</li>");
    writer.println("<li> &exposeDependents=? (or &expandDependents) => true or false</li>");
    writer.println("<li> &focusOnTarget=? => default true</li>");
    writer.println("</ul>");
  }

  @Override
  public JsonObject execute(Map<String, String> parameters, Map<String, String[]> requestParameters,
      ActionContext context) {

    // visibleFocus gets every resolved node, including each end of a dependency; focus gets the
    // nodes and Relationship objects to spotlight.
    List<ArchNode> visibleFocus = new ArrayList<>();
    List<Object> focus = new ArrayList<Object>();

    HeadwayLogger.info("      In findByRealName");

    String[] sourceName = requestParameters.get("sourceName");
    // Without sourceName nothing is cleared or expanded, and the response reflects the current
    // state.
    if (sourceName != null) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        HeadwayLogger.info("Spotlighting real name of: " + sourceName[0]);
        // The tree is parsed only to pretty-print it for the log; the Parameters object is bound
        // again from the raw text below.
        JsonElement je = jp.parse(sourceName[0]);
        
        String prettyJsonString = gson.toJson(je);
        
        HeadwayLogger.info("Spotlighting real name of: " + prettyJsonString);
        
        Parameters params = gson.fromJson(sourceName[0], Parameters.class);
        
        // Either list may be null when the JSON leaves it out, hence the null checks.
        if (params.getNodes() != null) {
          for (NodeJson node : params.getNodes()) {
              ArchNode n = resolveNode(context, visibleFocus, node);
              if (n != null) {
                  focus.add(n);
              }
          }
        }
        
        if (params.getDependencies() != null) {
            for (Dependency dep : params.getDependencies()) {
                // A resolved end is added to visibleFocus even when the other end fails, so it is
                // still expanded although the link is not spotlighted.
                ArchNode from = resolveNode(context, visibleFocus, dep.getFrom());
                ArchNode to = resolveNode(context, visibleFocus, dep.getTo());
                
                if (from != null && to != null) {
                    focus.add(new Relationship(from, to, true));
                }
            }
        }
        
        expandAndFocus(context, requestParameters, visibleFocus, focus);
    }
    
    return buildResponse(context, parameters);  }

  /**
   * An id of -1 or less means "no id" and goes straight to the name lookup; a found node is
   * appended even if already present, so duplicates are possible.
   */
  private ArchNode resolveNode(ActionContext context, List<ArchNode> visibleFocus, NodeJson node) {
      ArchNode n = null;
      if (node.getId() > -1) {
          n = context.getModel().getHierarchy().findById(node.getId(), false);  
      }
      
      if (n == null) {
          n = context.getModel().getHierarchy().find(node);
      }
      
      if (n != null) {
          visibleFocus.add(n);
      }
      
      return n;
  }

  protected void expandAndFocus(ActionContext context, Map<String, String[]> requestParameters,
      List<ArchNode> markAsHighlightedNodes, List<?> focus) {
    // The spotlight is cleared before the empty check, so a request that resolves nothing still
    // removes the previous spotlight.
    context.getLsm().spotlight((ArchNode) null, false);

    // Returning here skips reading the flags, so the fields keep their previous values.
    if (markAsHighlightedNodes.size() == 0)
      return;
    expandTarget = requestParameters.get("expandTarget");
    expandPartitions = requestParameters.get("expandPartitions");
    // expandDependents is only an alias, used when the exposeDependents key is absent altogether.
    exposeDependents = requestParameters.containsKey("exposeDependents") ? requestParameters.get("exposeDependents") : requestParameters.get("expandDependents");

    context.getLsm().activate(false);
    List<ArchNode> expanded = new ArrayList<ArchNode>();


    CollapseModelView cmv = new CollapseModelView(context.getLsm().getView());

    cmv.apply();
    for (ArchNode arch: markAsHighlightedNodes) {
      expandNode(context, expanded, arch);
    }

    // One update after all expansions, before spotlighting.
    context.getLsm().update();

    focusOnTarget = requestParameters.get("focusOnTarget");
    // Defaults to true; Boolean.parseBoolean is true only for "true" in any case, so "yes" or "1"
    // turns focusing off.
    boolean focusOn = true;
    if (focusOnTarget != null) {
      if (focusOnTarget[0] != null) {
        focusOn = Boolean.parseBoolean(focusOnTarget[0]);
      }
    }
        
    
    if (focusOn) {
      // Spotlight the focused nodes and both ends of the focused links
      for (Object arch: focus) {
        if (arch instanceof ArchNode) {
            ArchNode node = (ArchNode) arch;
            context.getLsm().spotlight(node, true);
            HeadwayLogger.info(" focussed node is: " + node.getFullName(true));
        } else if (arch instanceof Relationship) {
            Relationship dep  = (Relationship) arch;
            // Both ends of each link are spotlighted, end 0 then end 1.
            context.getLsm().spotlight(dep.getEnd((byte) 0), true);
            context.getLsm().spotlight(dep.getEnd((byte) 1), true);
            HeadwayLogger.info(" focussed link is: " + dep);
            
        }
      }
    }

  }

  private void expandNode(ActionContext context, List<ArchNode> expanded, ArchNode arch) {
    // Recorded first so that expandDependents never exposes this node itself.
    expanded.add(arch);
    ExpandNode ne = new ExpandNode(arch, context.getLsm().getView(),
        expandPartitions != null && (expandPartitions[0] != null) ? Boolean.parseBoolean(expandPartitions[0]) : false,
        expandTarget != null && (expandTarget[0] != null) ? Boolean.parseBoolean(expandTarget[0]) : false, context.getLsm().expandOptions, false);

    ne.apply();
    if (exposeDependents != null && (exposeDependents[0] != null)) {
      if (Boolean.parseBoolean(exposeDependents[0])) {
        HeadwayLogger.info(" Dependents will be exposed, since " + exposeDependents[0]);
        // Dependents are exposed for side 1 and then side 0, relative to this node.
        expandDependents(context, expanded, arch, (byte) 1);
        expandDependents(context, expanded, arch, (byte) 0);
      } else {
        HeadwayLogger.info(" Dependents will NOT be expanded.");
      }
    } else {
      HeadwayLogger.info(" Expand dependents is null.");
    }
  }

  /**
   * A one-sided Relationship puts arch on the opposite side, so getNodes(which) yields its
   * neighbours; when arch is collapsed each neighbour is raised to its visible ancestor, otherwise
   * to an ancestor sharing arch's simple name. Nodes already in expanded are skipped, but exposed
   * nodes are not added, so a neighbour can be exposed twice.
   */
  private void expandDependents(ActionContext context, List<ArchNode> expanded, ArchNode arch, byte which) {
    boolean isVisible = !arch.isExpanded();
    Relationship relation = which == 1 ? new Relationship(arch, null, true) : new Relationship(null, arch, true);
    for (ArchNode other : relation.getNodes(which)) {
      ArchNode visibleAncestor = isVisible ? resolveVisible(other) : findAncestorByName(arch.getName(), other);
      if (visibleAncestor == null) {
        if (other.isHidden()) {
          visibleAncestor = resolveVisible(other);
        } else {
          visibleAncestor = other;
        }
      }
      if (visibleAncestor != null && !expanded.contains(visibleAncestor)) {
        // Dependencies are exposed only when arch has children.
        Boolean exposeDependencies = !arch.isLeaf();
        ExposeNode ne = new ExposeNode(visibleAncestor, context.getLsm().getView(), false, exposeDependencies.booleanValue(),
            context.getLsm().expandOptions, true);
        ne.apply();
      }
    }
  }



  /**
   * Climbs while the parent exists and is collapsed, returning the first node whose parent is
   * expanded, or the root; for a.b.c with a expanded and b collapsed, c resolves to b.
   */
  protected ArchNode resolveVisible(ArchNode arch) {
    if (arch.getParent() != null && !arch.getParent().isExpanded()) {
      return resolveVisible(arch.getParent());
    }
    return arch;
  }


  /**
   * Compares simple names only, starting with arch itself and walking up; returns null when no
   * node on the path matches.
   */
  private ArchNode findAncestorByName(String parentName, ArchNode arch) {
    if (arch.getName().equals(parentName)) {
      return arch;
    }
    if (arch.getParent() != null) {
      return findAncestorByName(parentName, arch.getParent());
    }
    return null;
  }
}
