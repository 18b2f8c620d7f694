/*
 * Holds the two end nodes of a dependency as they go to or come from JSON.
 */
package com.miretra.foundation.hiView.json;

/**
 * A dependency between two nodes, in JSON.
 */
public class Dependency {

  private NodeJson from;
  private NodeJson to;

  /**
   * Leaves both ends null.
   */
  public Dependency() {
  }

  public Dependency(NodeJson from, NodeJson to) {
    this.from = from;
    this.to = to;
  }

  public NodeJson getFrom() {
    return from;
  }

  public NodeJson getTo() {
    return to;
  }
}
