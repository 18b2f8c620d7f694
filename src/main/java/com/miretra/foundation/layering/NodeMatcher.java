package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.ArchNode;

/**
 * Tells which view nodes a layer node takes: a view node and its subtree, or the nodes whose
 * qualified name is a pattern or lies under it.
 */
public class NodeMatcher {

  private final String pattern;

  private final ArchNode node;

  private final boolean partial;

  /**
   * @param partial whether nodes under a match may match deeper layer nodes better
   */
  public NodeMatcher(String pattern, boolean partial) {
    this(pattern, null, partial);
  }

  public NodeMatcher(ArchNode node, boolean partial) {
    this(node.getFullName(false), node, partial);
  }

  private NodeMatcher(String pattern, ArchNode node, boolean partial) {
    this.pattern = pattern;
    this.node = node;
    this.partial = partial;
  }

  /**
   * Whether the object lies in what this matcher takes: a view node or name in its subtree, or a
   * matcher as specific as this one or less.
   */
  public boolean matches(Object o) {
    if (o instanceof NodeMatcher) {
      return covers(pattern, ((NodeMatcher) o).pattern);
    }
    if (o instanceof ArchNode) {
      ArchNode n = (ArchNode) o;
      if (node != null && n.getView() == node.getView()) {
        return n.isDescendantOf(node);
      }
      return covers(n.getFullName(false), pattern);
    }
    return o != null && covers(o.toString(), pattern);
  }

  /** Whether the name is the pattern or lies under it. */
  private static boolean covers(String name, String pattern) {
    return name.equals(pattern) || name.startsWith(pattern + ".");
  }

  public boolean isPartial() {
    return partial;
  }

  public String getPattern() {
    return pattern;
  }
}
