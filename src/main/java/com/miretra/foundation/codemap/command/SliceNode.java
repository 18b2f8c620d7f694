package com.miretra.foundation.codemap.command;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;

import java.util.List;

/**
 * A node laid out in the place of a view's root: the view nodes of a slice or those isolated, with
 * the dependencies between what lies under them.
 */
public class SliceNode implements HiNode {

  private final String name;

  private final List<ArchNode> children;

  public SliceNode(String name, List<ArchNode> children) {
    this.name = name;
    this.children = children;
  }

  @Override
  public long getId() {
    return -1;
  }

  @Override
  public String getName(boolean full) {
    return name;
  }

  @Override
  public String getLabel() {
    return name;
  }

  @Override
  public String getDisplayName() {
    return name;
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public List<ArchNode> getChildren() {
    return children;
  }

  /**
   * The graph of the nodes: a dependency from under one to under another is an edge between them.
   *
   * @param all kept for callers; the nodes were chosen among those of the project
   */
  @Override
  public Graph getGraph(boolean all) {
    Graph g = new Graph();
    for (ArchNode child : children) {
      g.addNode(child);
    }
    for (ArchNode child : children) {
      for (Edge e : child.getDependencies()) {
        ArchNode target = child.getView().getNode(e.target);
        for (ArchNode n = target; n != null; n = n.getParent()) {
          GraphNode to = g.findNode(n);
          if (to != null) {
            if (n != child) {
              g.findNode(child).addEdge(to, e.getType());
            }
            break;
          }
        }
      }
    }
    return g;
  }

  @Override
  public boolean hasGrid() {
    return false;
  }
}
