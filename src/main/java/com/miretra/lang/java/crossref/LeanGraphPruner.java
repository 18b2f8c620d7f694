package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.ModelFactory;

import java.util.ArrayList;

/**
 * Removes inner class nodes, collapsing the
 * inner class usage to the uplevel.
 */
public class LeanGraphPruner extends GraphPruner {

  private final boolean collapseOnly;
  
  public LeanGraphPruner(ProjectModelBuilder builder, boolean collapseOnly) {
    super(builder);
    this.collapseOnly = collapseOnly;
  }

  @Override
  public boolean isLenient() { return true; }

    @Override
    protected GraphNode findOrAddNode(ClassNode defn, boolean unresolved) {

        //members are replaced by a placeholder node of their class
        if (defn instanceof MemberNode) {
          // A member collapses to a placeholder of its class and counts as resolved, so a newly
          // created node gets status 1.
          defn = new ClassVertex(defn.getClassName());
            unresolved = false;
        }

        return super.findOrAddNode(defn, unresolved);

    }

    /**
     * Keeps edge types 1, 2, 4 and 1024; all others become 8.
     */
    @Override
    protected void addEdge(GraphNode from, GraphNode to, int edgeMask) {
        // Only exact values are kept, so a combined mask such as 3 (1 and 2) becomes 8.
        switch (edgeMask) {
          case 1:
          case 2:
          case 4:
          case 1024:
            break;
          default:
            edgeMask = 8; //all other uses
        }

        ModelFactory.addEdge(from, to, edgeMask);
    }

  @Override
  protected void prune() {
    
    removeFilteredNodes();
    
    // When collapseOnly is true, nested classes are not folded.
    if (!collapseOnly)
    removeInnerClassNodes();
    // There is no inheritance resolution or member connection in this pruner; bean edges are added
    // last.
    super.loadBeanDefinitions();
  }

  /**
   * Post process to remove inner classes and inline their edges, essentially
   * collapse them to uplevels
   * */
  private void removeInnerClassNodes() {
    //post process to remove inner classes and inline their edges, essentially collapse them uplevel 
    for (EdgeIterator it = graph.allEdges(); it.hasNext();) {
      Edge edge = it.next();
      GraphNode from = outerNode(edge.source), to = outerNode(edge.target);
      // Only edges touching a nested class are copied, as type 8, between the outer class nodes.
      // The originals go with the removed nodes.
      if (edge.source != from || edge.target != to)
        ModelFactory.addEdge(from, to, 8);
    }

    //fold nested class nodes into their outer class
      for (GraphNode node : new ArrayList<GraphNode>(graph.getNodes())) {
        if (node.element instanceof ClassVertex) {
          ClassVertex pn = (ClassVertex)node.element;
          if (pn.getClassName().isNested()) {
            GraphNode parent = outerNode(node);
            if (parent != null) {
              ClassVertex parentPN = (ClassVertex)parent.element;
              // The top-level outer node absorbs the nested code length and member count, plus one
              // for the nested node itself: a nested count of 3 adds 4.
              parentPN.codeLength += pn.codeLength;
              parentPN.memberCount += pn.memberCount; //members
              parentPN.memberCount++; //this node
            }
            // A nested node is removed even when no outer node exists.
            node.remove();
          }
        }

      }
  }


  /**
   * The node of the top-level class a nested class is in, or null if one on the way has no node.
   */
  private GraphNode outerNode(GraphNode n) {

    if (n != null && n.element instanceof ClassVertex) {
      ClassVertex pn = (ClassVertex)n.element;
      return pn.getClassName().isNested()
      ? outerNode(graph.getClassNode(pn.getClassName().getOuterClass()))
          : n;
    }

    // Nodes that are not class nodes are their own outer node.
    return n;
  }
}
