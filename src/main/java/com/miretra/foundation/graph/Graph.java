package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph whose nodes carry an element and are found by the element's id (see
 * {@link #idOf(Object)}); edges carry a type mask.
 */
public class Graph {

  final Map<Object, GraphNode> nodes = new LinkedHashMap<Object, GraphNode>();

  /**
   * Elements that have an id method (getId()) are keyed by it, other elements by themselves.
   */
  static Object idOf(Object element) {
    if (element instanceof Keyed) {
      return ((Keyed) element).getId();
    }
    return element;
  }

  public GraphNode findById(Object id) {
    return nodes.get(id);
  }

  public GraphNode findNode(Object key) {
    return findById(idOf(key));
  }

  /**
   * Adds a node for the given element, or gives the node already held under its id.
   */
  public GraphNode addNode(Object element) {
    return getNode(element, true);
  }

  public GraphNode getNode(Object key, boolean create) {
    Object id = idOf(key);
    GraphNode node = nodes.get(id);
    if (node == null && create) {
      node = new GraphNode(this, id, key);
      nodes.put(id, node);
    }
    return node;
  }

  public GraphNode findClassNode(Object className, boolean create) {
    return getNode(className, create);
  }

  public GraphNode getClassNode(Object className) {
    return findById(className);
  }

  public GraphNode getMemberNode(Object signature) {
    return findById(signature);
  }

  public Collection<GraphNode> getNodes() {
    return Collections.unmodifiableCollection(nodes.values());
  }

  /** The nodes, as the view whose iterator may remove them. */
  public Graph nodeView() {
    return this;
  }

  public Collection<GraphNode> nodes() {
    return getNodes();
  }

  /** The elements of the nodes. */
  public List<Object> getElements() {
    List<Object> elements = new ArrayList<Object>();
    for (GraphNode node : nodes.values()) {
      elements.add(node.element);
    }
    return elements;
  }

  public int getNodeCount() {
    return nodes.size();
  }

  /** Every edge of the graph, as it stands when called. */
  public List<Edge> edges() {
    List<Edge> all = new ArrayList<Edge>();
    for (GraphNode node : nodes.values()) {
      all.addAll(node.out);
    }
    return all;
  }

  public NodeIterator nodeIterator() {
    return new NodeIterator(new ArrayList<GraphNode>(nodes.values()));
  }

  /**
   * Every edge of the graph, as it stands when called.
   */
  public EdgeIterator allEdges() {
    return new EdgeIterator(edges());
  }

  /**
   * An element with an id of its own, under which the graph holds its node.
   */
  public interface Keyed {
    Object getId();
  }
}
