package com.miretra.foundation.hiView.builders;

/**
 * The graph builders of a codemap: one for restructured (dres) nodes, one for the others.
 */
public class GraphBuilders {

  public final GraphBuilder dresBuilder;

  public final GraphBuilder graphBuilder;

  public GraphBuilders(GraphBuilder dresBuilder, GraphBuilder graphBuilder) {
    this.dresBuilder = dresBuilder;
    this.graphBuilder = graphBuilder;
  }
}
