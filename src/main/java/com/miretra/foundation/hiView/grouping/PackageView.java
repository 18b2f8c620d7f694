/*
 * Stands for one package in a grouped view, keyed by its PackageKey: the full name is the key's
 * qualified name, and the short name is its last part.
 */
package com.miretra.foundation.hiView.grouping;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.GroupView;

/**
 * The view node of a package.
 */
public class PackageView extends GroupView {

  private final PackageKey key;

  public PackageView(GraphNode node, PackageKey key) {
    super(node);
    this.key = key;
  }

  @Override
  public Object getKey() {
    return key;
  }

  @Override
  public String getType() {
    return "package";
  }

  @Override
  protected String getShortName() {
    String name = key.getName();
    // The separator comes from the view's naming once the node has a view, and is '.' before that;
    // "a.b.c" gives "c", and a name with no separator stays whole since lastIndexOf gives -1.
    return name.substring(name.lastIndexOf(getView() == null ? '.' : getView().naming.getSeparator()) + 1);
  }

  @Override
  public String getFullName(boolean real) {
    return key.getName();
  }
}
