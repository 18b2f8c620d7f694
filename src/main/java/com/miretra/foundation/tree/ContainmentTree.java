package com.miretra.foundation.tree;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tree of the vertices of a graph of view nodes: one vertex per node at the root, or, when the
 * nodes have several containers (a flattened graph), one generated container per container holding
 * the vertices of its nodes. A node's container is its nearest parent of another name (a class's
 * package rather than its file).
 */
public class ContainmentTree {

  private final TreeNode root = new TreeNode(null, null);

  /**
   * @param rootGraph the whole graph of the view, or null; the nodes' parents are taken instead
   */
  public ContainmentTree(FilteredGraph filtered, RootGraph rootGraph) {
    Graph graph = filtered.getGraph();
    Map<HiNode, TreeNode> containers = new LinkedHashMap<HiNode, TreeNode>();
    for (GraphNode n : graph.getNodes()) {
      HiNode parent = containerOf(n.element);
      if (!containers.containsKey(parent)) {
        containers.put(parent, new TreeNode(null, parent));
      }
    }
    boolean grouped = containers.size() > 1 && !containers.containsKey(null);
    Map<GraphNode, TreeVertex> vertices = new HashMap<GraphNode, TreeVertex>();
    for (GraphNode n : graph.getNodes()) {
      TreeVertex v = new TreeVertex((HiNode) n.element, null);
      vertices.put(n, v);
      (grouped ? containers.get(containerOf(n.element)) : root).getGraph().addNode(v);
    }
    if (grouped) {
      for (TreeNode container : containers.values()) {
        root.getGraph().addNode(container);
      }
    }
    for (GraphNode n : graph.getNodes()) {
      for (Edge e : n.getEdges(0)) {
        TreeVertex from = vertices.get(n);
        TreeVertex to = vertices.get(e.target);
        TreeNode inFrom = grouped ? containers.get(containerOf(n.element)) : root;
        TreeNode inTo = grouped ? containers.get(containerOf(e.target.element)) : root;
        if (inFrom == inTo) {
          inFrom.getGraph().findNode(from).addEdge(inFrom.getGraph().findNode(to), e.getType());
        } else {
          root.getGraph().findNode(inFrom).addEdge(root.getGraph().findNode(inTo), e.getType());
        }
      }
    }
  }

  private static ArchNode containerOf(Object element) {
    if (!(element instanceof ArchNode)) {
      return null;
    }
    ArchNode node = (ArchNode) element;
    ArchNode parent = node.getParent();
    while (parent != null && parent.getParent() != null && parent.getFullName(false).equals(node.getFullName(false))) {
      parent = parent.getParent();
    }
    return parent;
  }

  public TreeNode getRoot() {
    return root;
  }
}
