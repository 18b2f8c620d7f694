package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.lang.java.crossref.JavaMember;

/**
 * The view node of a member that holds the views of other members.
 */
public class ObjectView extends ArchNode {

  public ObjectView(GraphNode node) {
    super(node);
  }

  @Override
  public String getType() {
    return "member";
  }

  @Override
  protected String getShortName() {
    String name = ((JavaMember) getGraphNode().element).getQualifiedName();
    return name.substring(name.lastIndexOf('.') + 1);
  }
}
