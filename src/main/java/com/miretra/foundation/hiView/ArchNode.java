package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.xb.ModelNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an architecture view (a package, a file, a class, ...). It stands for the model graph
 * nodes attached to it and its subtree, and keeps the metric values calculated on it.
 */
public abstract class ArchNode implements HiNode {

  private final GraphNode graphNode;

  /** Model nodes that belong to this node besides its own (the members of a class). */
  final List<GraphNode> parts = new ArrayList<GraphNode>();

  private ArchNode parent;

  private final List<ArchNode> children = new ArrayList<ArchNode>();

  HiView view;

  long id = -1;

  private boolean expanded;

  private final Map<Metric, MetricValue> metricValues = new HashMap<Metric, MetricValue>();

  /**
   * @param graphNode the model node this view node stands for, or null
   */
  protected ArchNode(GraphNode graphNode) {
    this.graphNode = graphNode;
    if (graphNode != null) {
      parts.add(graphNode);
    }
  }

  /** The model node this view node stands for, or null. */
  public GraphNode getGraphNode() {
    return graphNode;
  }

  /** The key under which the view finds this node: by default the id of its model node. */
  public Object getKey() {
    return graphNode == null ? null : graphNode.getId();
  }

  /** The kind of node, e.g. "package" or "class". */
  public abstract String getType();

  /** The name of this node within its parent. */
  protected abstract String getShortName();

  @Override
  public long getId() {
    return id;
  }

  public HiView getView() {
    return view;
  }

  public ArchNode getParent() {
    return parent;
  }

  @Override
  public List<ArchNode> getChildren() {
    return Collections.unmodifiableList(children);
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  public boolean hasChildren() {
    return !children.isEmpty();
  }

  public boolean isLeaf() {
    return children.isEmpty();
  }

  /** Whether the node shows its children. */
  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  /** Whether the node has children and does not show them. */
  public boolean isCollapsed() {
    return hasChildren() && !expanded;
  }

  /** Whether the node is not shown: a node above it is collapsed. */
  public boolean isHidden() {
    for (ArchNode n = parent; n != null; n = n.parent) {
      if (n.isCollapsed()) {
        return true;
      }
    }
    return false;
  }

  /** Whether the node stands for one item with nothing under it in the view: a leaf. */
  public boolean isTerminal() {
    return isLeaf();
  }

  /** Whether the node has children to drill into. */
  public boolean isDrillable() {
    return hasChildren();
  }

  /** Whether the node has children to expand. */
  public boolean isExpandable() {
    return hasChildren();
  }

  /** Whether the node has a graph of children. */
  public boolean hasGraph() {
    return hasChildren();
  }

  /**
   * Whether the node is a level of the hierarchy (a package, a file) rather than an entity
   * whose children are its parts.
   */
  public boolean isVertical() {
    return false;
  }

  /** Whether the node stands for an abstract type. */
  public boolean isAbstract() {
    return false;
  }

  @Override
  public boolean hasGrid() {
    return false;
  }

  public NodeIterator children() {
    return new NodeIterator(new ArrayList<ArchNode>(children));
  }

  /**
   * Adds a child, taking it from its former parent; the child and its subtree join this node's
   * view.
   */
  public void addChild(ArchNode child) {
    if (child.parent != null) {
      child.parent.children.remove(child);
    }
    child.parent = this;
    children.add(child);
    if (view != null) {
      view.register(child);
    }
  }

  public String getName() {
    return getName(false);
  }

  @Override
  public String getName(boolean full) {
    return full ? getFullName(false) : getShortName();
  }

  /**
   * The qualified name: the names from the top of the view down to this node, joined by the
   * view's separator. Nodes that carry a qualified name of their own give it instead.
   *
   * @param real kept for callers; the full name is the same either way
   */
  public String getFullName(boolean real) {
    if (parent == null || parent.parent == null) {
      return getShortName();
    }
    return parent.getFullName(real) + separator() + getShortName();
  }

  public String getQualifiedName(boolean real) {
    return getFullName(real);
  }

  /**
   * @param full true for the qualified name, false for the short one
   */
  public String getRealName(boolean full) {
    return getName(full);
  }

  public String getDisplayName(boolean full) {
    return getName(full);
  }

  @Override
  public String getDisplayName() {
    return getDisplayName(false);
  }

  @Override
  public String getLabel() {
    return getShortName();
  }

  /**
   * The qualified name of the package this node is in, or null at the top.
   *
   * @param real see {@link #getFullName(boolean)}
   */
  public String getPackageName(boolean real) {
    String name = getFullName(real);
    int i = name.lastIndexOf(separator());
    return i < 0 ? null : name.substring(0, i);
  }

  /**
   * The path of the node in the view: the short names from the top down to it, joined by '/'.
   */
  public String getPath() {
    if (parent == null || parent.parent == null) {
      return getShortName();
    }
    return parent.getPath() + "/" + getShortName();
  }

  /** The element the node stands for in a layering: the node itself. */
  public ArchNode getElement() {
    return this;
  }

  /** Whether the node is pinned to its place in a layering; no node is yet. */
  public boolean isPinned() {
    return false;
  }

  /** Whether the other node has the same parent. */
  public boolean isSameGroup(ArchNode other) {
    return other != null && other.parent == parent;
  }

  /**
   * Whether the node is new since the view built before: 1 for a new leaf, or a parent with a new
   * leaf under it; else 0.
   *
   * @param depth how many levels below the node are looked at
   * @param deep kept for callers
   */
  public int getNewness(int depth, boolean deep) {
    if (view == null) {
      return 0;
    }
    if (view.changes.isNew(this)) {
      return 1;
    }
    for (ArchNode child : children) {
      if (depth > 0 && child.getNewness(depth - 1, deep) == 1) {
        return 1;
      }
    }
    return 0;
  }

  /** The node as it travels in JSON. */
  public NodeJson toJson() {
    return new NodeJson(getId(), getName(true), getRealName(true), getType());
  }

  private char separator() {
    return view == null ? '.' : view.naming.getSeparator();
  }

  /**
   * The size of the node: its own size for a leaf, the sum of its children's otherwise.
   */
  public int getSize() {
    if (isLeaf()) {
      return getOwnSize();
    }
    int size = 0;
    for (ArchNode child : children) {
      size += child.getSize();
    }
    return size;
  }

  /** The size of a leaf; one unless the node knows better. */
  protected int getOwnSize() {
    return 1;
  }

  /**
   * Whether the node belongs to the project analysed: a leaf is included unless its model node is
   * only referenced from the project; a parent is included when a child is.
   */
  public boolean isIncluded() {
    if (isLeaf()) {
      Object element = graphNode == null ? null : graphNode.element;
      return !(element instanceof ModelNode) || !((ModelNode) element).isExternal();
    }
    for (ArchNode child : children) {
      if (child.isIncluded()) {
        return true;
      }
    }
    return false;
  }

  /** The value of the metric calculated on this node, or null. */
  public MetricValue getMetricValue(Metric metric) {
    return metricValues.get(metric);
  }

  public void setMetricValue(MetricValue value) {
    metricValues.put(value.getMetric(), value);
  }

  /**
   * The value, as an int, of the metric of the index (see {@link Metric#getMetric(int)}) taken on
   * this node now.
   */
  public int getMetric(int index) {
    Number value = Metric.getMetric(index).getValue(this);
    return value == null ? 0 : value.intValue();
  }

  public void clearMetricValues() {
    metricValues.clear();
  }

  /**
   * The graph of the children and the dependencies between them.
   */
  public Graph getGraph() {
    return getChildGraph(false);
  }

  @Override
  public Graph getGraph(boolean all) {
    return getChildGraph(all);
  }

  /**
   * The graph of the children and the dependencies between them: a dependency of a model node
   * under one child on a model node under another is an edge between the two children, its type
   * the union of their types.
   *
   * @param all true to take every child, false for the included ones only
   */
  public Graph getChildGraph(boolean all) {
    Graph g = new Graph();
    for (ArchNode child : children) {
      if (all || child.isIncluded()) {
        g.addNode(child);
      }
    }
    for (ArchNode child : children) {
      GraphNode from = g.findNode(child);
      if (from == null) {
        continue;
      }
      for (Edge e : child.getDependencies()) {
        ArchNode target = view.getNode(e.target);
        ArchNode other = target == null ? null : target.getAncestorBelow(this);
        GraphNode to = other == null ? null : g.findNode(other);
        if (to != null && to != from) {
          from.addEdge(to, e.getType());
        }
      }
    }
    return g;
  }

  /**
   * The graph of the model nodes this node stands for (a class and its members) and the
   * dependencies among them.
   */
  public Graph getPartGraph() {
    Graph g = new Graph();
    for (GraphNode part : parts) {
      g.addNode(part);
    }
    for (GraphNode part : parts) {
      for (Edge e : part.getEdges(0)) {
        GraphNode to = g.findNode(e.target);
        if (to != null && e.target != part) {
          g.findNode(part).addEdge(to, e.getType());
        }
      }
    }
    return g;
  }

  /**
   * The outgoing dependencies of the model nodes of this node and its subtree.
   */
  public List<Edge> getDependencies() {
    List<Edge> deps = new ArrayList<Edge>();
    collectDependencies(deps);
    return deps;
  }

  private void collectDependencies(List<Edge> deps) {
    for (GraphNode part : parts) {
      deps.addAll(part.getEdges(0));
    }
    for (ArchNode child : children) {
      child.collectDependencies(deps);
    }
  }

  /** Whether this node is the given one or lies under it. */
  public boolean isDescendantOf(ArchNode node) {
    for (ArchNode n = this; n != null; n = n.parent) {
      if (n == node) {
        return true;
      }
    }
    return false;
  }

  /**
   * The node on the path from the given ancestor down to this node that is a child of the
   * ancestor, or null if this node is not under it.
   */
  ArchNode getAncestorBelow(ArchNode ancestor) {
    for (ArchNode n = this; n != null; n = n.parent) {
      if (n.parent == ancestor) {
        return n;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return getType() + " " + getFullName(false);
  }
}
