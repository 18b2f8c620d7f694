package com.miretra.foundation.graph;

/**
 * A directed edge between two graph nodes; its type is a bit mask of dependency kinds.
 */
public class Edge {

  public final GraphNode source;

  public final GraphNode target;

  /** The source and target under the names the analysis uses. */
  public final GraphNode from;

  public final GraphNode to;

  int type;

  /** How many times the dependency was added. */
  int weight = 1;

  Edge(GraphNode source, GraphNode target, int type) {
    this.source = source;
    this.target = target;
    this.type = type;
    this.from = source;
    this.to = target;
  }

  public int getType() {
    return type;
  }

  /** How many dependencies the edge stands for: one for each time it was added. */
  public int getWeight() {
    return weight;
  }

  public boolean hasType(int mask) {
    return (type & mask) != 0;
  }

  @Override
  public String toString() {
    return source + " -> " + target + " (" + type + ")";
  }
}
