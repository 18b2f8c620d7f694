package com.miretra.foundation.hiView.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes and dependencies a command is about, with any further parameters.
 */
public class Parameters {

  private List<NodeJson> nodes;
  private List<Dependency> dependencies;
  private List parameters;

  public List<NodeJson> getNodes() {
    return nodes;
  }

  public void setNodes(List<NodeJson> nodes) {
    this.nodes = nodes;
  }

  /**
   * Makes the one node the list of nodes.
   */
  public void setNodes(NodeJson node) {
    this.nodes = new ArrayList<NodeJson>();
    this.nodes.add(node);
  }

  public List<Dependency> getDependencies() {
    return dependencies;
  }

  public void setDependencies(List<Dependency> dependencies) {
    this.dependencies = dependencies;
  }

  public void setParameters(List parameters) {
    this.parameters = parameters;
  }
}
