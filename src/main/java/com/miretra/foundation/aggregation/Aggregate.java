package com.miretra.foundation.aggregation;

import com.miretra.foundation.graph.Graph;

/**
 * A group of the nodes of a graph, with the graph they make among themselves.
 */
public class Aggregate {

  /**
   * The kinds of group, by code: 1 the plain group, 2 the orphans (nodes with no dependency among
   * the others), 3 a tangle.
   */
  public enum Type {
    GROUP(1), ORPHAN(2), TANGLE(3);

    private final int code;

    Type(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  private final Type type;

  private final String name;

  private final Graph graph;

  public Aggregate(Type type, String name, Graph graph) {
    this.type = type;
    this.name = name;
    this.graph = graph;
  }

  public Type getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public Graph getGraph() {
    return graph;
  }
}
