package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.model.ModelFilter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A hierarchical view of a model: a tree of {@link ArchNode}s under one root, each with an id
 * unique in the view, over the nodes of the model graph.
 */
public class HiView extends MetricsEngine {

  /** The model the view is built on. */
  public final ModelFactory model;

  /** The builder of the view, which also gives its naming (the separator). */
  public final ViewBuilder naming;

  /** The settings of the view: its separator and key. */
  public final DefaultSettings settings;

  /** Guards the view while a codemap generates a diagram from it. */
  public final LockManager lockManager = new LockManager();

  /** The changes of the view against the view built before it. */
  public final ChangeSet changes = new ChangeSet(this);

  /** Every node of the view by id. */
  public final Map<Long, ArchNode> nodesById = new LinkedHashMap<Long, ArchNode>();

  private final Map<Object, ArchNode> nodesByKey = new HashMap<Object, ArchNode>();

  private final Map<GraphNode, ArchNode> nodesByModelNode = new HashMap<GraphNode, ArchNode>();

  private long nextId = 0;

  public HiView(ModelFactory model, ViewBuilder builder) {
    super(new RootNode(builder.getName()));
    this.model = model;
    this.naming = builder;
    this.settings = new DefaultSettings(builder.getName(), builder.getSeparator());
    root.setExpanded(true);
    register(root);
  }

  /**
   * Gives the node and its subtree ids and makes them found by key and by model node.
   */
  void register(ArchNode node) {
    if (node.view != this) {
      node.view = this;
      node.id = nextId++;
      nodesById.put(node.id, node);
      if (node.getKey() != null) {
        nodesByKey.put(node.getKey(), node);
      }
      for (GraphNode part : node.parts) {
        nodesByModelNode.put(part, node);
      }
    }
    for (ArchNode child : node.getChildren()) {
      register(child);
    }
  }

  public ArchNode getRoot() {
    return root;
  }

  public ArchNode getRootNode() {
    return root;
  }

  /** The node of the given key, or null. */
  public ArchNode getViewNode(Object key) {
    return nodesByKey.get(key);
  }

  /**
   * The view node of a graph node: the one a graph of view nodes (see
   * {@link ArchNode#getChildGraph(boolean)}) carries, or the one that stands for a model node;
   * null if none.
   */
  public ArchNode getNode(GraphNode node) {
    if (node.element instanceof ArchNode) {
      return (ArchNode) node.element;
    }
    return nodesByModelNode.get(node);
  }

  /**
   * Makes a model node part of a view node, so its dependencies count as the view node's (the
   * members of a class).
   */
  public void addPart(ArchNode node, GraphNode modelNode) {
    node.parts.add(modelNode);
    nodesByModelNode.put(modelNode, node);
  }

  /**
   * The node of the id, or null.
   *
   * @param deep kept for callers: the view holds all its nodes by id, so the whole view is searched
   */
  public ArchNode findNode(long id, boolean deep) {
    return nodesById.get(id);
  }

  /** See {@link #findNode(long, boolean)}. */
  public ArchNode findById(long id, boolean deep) {
    return findNode(id, deep);
  }

  /** See {@link #findNode(long, boolean)}. */
  public ArchNode findArchNode(long id, boolean deep) {
    return findNode(id, deep);
  }

  /** The node of the qualified name, or null. */
  public ArchNode findArchNode(String fullName) {
    return findByName(fullName, naming.getSeparator(), false);
  }

  /** The node a JSON node names by its pattern, else by its real or plain name; or null. */
  public ArchNode find(NodeJson node) {
    return findArchNode(node.getPattern(node));
  }

  /**
   * Finds a node by its qualified name, going down from the root one part of the name at a time.
   *
   * @param partial true to give the deepest node found when the whole name is not found
   */
  public ArchNode findByName(String fullName, char separator, boolean partial) {
    ArchNode node = root;
    while (node != null) {
      ArchNode next = null;
      for (ArchNode child : node.getChildren()) {
        String name = child.getFullName(false);
        if (fullName.equals(name)) {
          return deepest(child);
        }
        if (fullName.startsWith(name + separator) && (next == null || name.length() > next.getFullName(false).length())) {
          next = child;
        }
      }
      if (next == null) {
        return partial && node != root ? node : null;
      }
      node = next;
    }
    return null;
  }

  /**
   * The graph of the view's items (the nodes that are not vertical, under vertical ones: the
   * classes of the Java view) and the dependencies between them, each edge weighted by the model
   * dependencies it stands for.
   *
   * @param filter excludes items by qualified name, or null for none
   * @param all true to take every item, false for the included ones only
   */
  public Graph buildGraph(ModelFilter filter, boolean all) {
    Graph g = new Graph();
    addItems(root, g, filter, all);
    for (GraphNode from : g.getNodes()) {
      for (Edge e : ((ArchNode) from.element).getDependencies()) {
        GraphNode to = null;
        for (ArchNode n = getNode(e.target); n != null && to == null; n = n.getParent()) {
          to = g.findNode(n);
        }
        if (to != null && to != from) {
          from.addEdge(to, e.getType());
        }
      }
    }
    return g;
  }

  private static void addItems(ArchNode node, Graph g, ModelFilter filter, boolean all) {
    for (ArchNode child : node.getChildren()) {
      if (child.isVertical()) {
        addItems(child, g, filter, all);
      } else if ((all || child.isIncluded())
          && (filter == null || !filter.excludes(child.getQualifiedName(false)))) {
        g.addNode(child);
      }
    }
  }

  /**
   * The deepest node under the given one, through nodes of the same name (a class in its file).
   */
  private static ArchNode deepest(ArchNode node) {
    for (ArchNode child : node.getChildren()) {
      if (child.getFullName(false).equals(node.getFullName(false))) {
        return deepest(child);
      }
    }
    return node;
  }

  /**
   * The top of a view.
   */
  private static class RootNode extends ArchNode {

    private final String name;

    RootNode(String name) {
      super(null);
      this.name = name;
    }

    @Override
    public String getType() {
      return "root";
    }

    @Override
    protected String getShortName() {
      return name;
    }

    @Override
    public String getFullName(boolean real) {
      return name;
    }

    @Override
    public boolean isVertical() {
      return true;
    }
  }
}
