package com.miretra.foundation.graph;

/**
 * A directed edge between two graph nodes; its type is a bit mask of dependency kinds.
 */
public class Edge {

  public final GraphNode source;

  public final GraphNode target;

  int type;

  int weight;

  Edge(GraphNode source, GraphNode target, int type) {
    this.source = source;
    this.target = target;
    this.type = type;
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
