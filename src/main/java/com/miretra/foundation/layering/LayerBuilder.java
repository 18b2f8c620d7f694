package com.miretra.foundation.layering;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.levels.LevelSorter;
import com.miretra.foundation.graph.levels.SortPolicy;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayeringManager;
import com.miretra.foundation.layering.runtime.ViewDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a layering diagram from a view as it stands: the nodes some levels below the root (past
 * a chain of single children), put in layers by their dependencies so each uses only lower ones
 * where it can.
 */
public class LayerBuilder {

  private ArchNode root;

  private int level = 1;

  /**
   * @param context kept for callers (a language pack)
   */
  public LayerBuilder(Object context) {
  }

  public void setRoot(HiNode root) {
    this.root = GraphUtils.toArchNode(root);
  }

  /** How many levels below the root (past single children) the cells are taken; 1 by default. */
  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * Makes the diagram.
   *
   * @param manager kept for callers; the diagram is added to it by an action
   */
  public Layer createLayer(LayeringManager manager) {
    ArchNode start = root;
    while (start.getChildCount() == 1 && start.getChildren().get(0).hasChildren()) {
      start = start.getChildren().get(0);
    }
    List<ArchNode> cells = new ArrayList<ArchNode>();
    collect(start, level, cells);
    Graph g = new Graph();
    for (ArchNode cell : cells) {
      g.addNode(cell);
    }
    for (LSRDependency dep : ViewDependency.collect(root.getView())) {
      ArchNode from = cellOf(cells, (ArchNode) dep.getSource());
      ArchNode to = cellOf(cells, (ArchNode) dep.getTarget());
      if (from != null && to != null && from != to) {
        g.findNode(from).addEdge(g.findNode(to), 1);
      }
    }
    LevelSorter sorter = new LevelSorter(g, SortPolicy.standard());
    List<List<String>> rows = new ArrayList<List<String>>();
    for (int i = 0; i < sorter.getLevelCount(); i++) {
      List<String> row = new ArrayList<String>();
      for (int j = 0; j < sorter.getLevel(i).size(); j++) {
        row.add(((ArchNode) sorter.getLevel(i).get(j).content).getFullName(false));
      }
      rows.add(row);
    }
    return new Layer(rows);
  }

  private static void collect(ArchNode node, int depth, List<ArchNode> cells) {
    for (ArchNode child : node.getChildren()) {
      if (depth <= 1 || child.isLeaf()) {
        if (child.isIncluded()) {
          cells.add(child);
        }
      } else {
        collect(child, depth - 1, cells);
      }
    }
  }

  private static ArchNode cellOf(List<ArchNode> cells, ArchNode node) {
    for (ArchNode n = node; n != null; n = n.getParent()) {
      if (cells.contains(n)) {
        return n;
      }
    }
    return null;
  }
}
