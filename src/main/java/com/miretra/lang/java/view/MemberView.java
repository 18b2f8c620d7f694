package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;

import java.util.Arrays;

/**
 * The view node that gathers the members of a file, one per package name.
 */
public class MemberView extends ArchNode {

  private final String packageName;

  /**
   * @param packageName the package name the members are gathered under, or null
   */
  public MemberView(GraphNode node, String packageName) {
    super(node);
    this.packageName = packageName;
  }

  /** The key of the view: its file node and package name. */
  @Override
  public Object getKey() {
    return Arrays.asList(getGraphNode() == null ? null : getGraphNode().getId(), packageName);
  }

  @Override
  public String getType() {
    return "members";
  }

  @Override
  protected String getShortName() {
    return packageName == null ? "(members)" : packageName;
  }
}
