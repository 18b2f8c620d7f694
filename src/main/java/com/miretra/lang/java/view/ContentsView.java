package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.lang.java.crossref.ClassItem;
import com.miretra.lang.java.crossref.ClassNode;

/**
 * The view node of a class: what the class contains. Its size is the class's bytes of code.
 */
public class ContentsView extends ArchNode {

  public ContentsView(GraphNode node) {
    super(node);
  }

  private ClassItem getItem() {
    return (ClassItem) getGraphNode().element;
  }

  @Override
  public String getType() {
    return "class";
  }

  @Override
  protected String getShortName() {
    String name = getItem().getQualifiedName();
    return name.substring(name.lastIndexOf('.') + 1);
  }

  @Override
  public String getFullName(boolean real) {
    return getItem().getQualifiedName();
  }

  @Override
  protected int getOwnSize() {
    return getItem().getCodeLength();
  }

  /** Whether the class is abstract or an interface. */
  @Override
  public boolean isAbstract() {
    return getItem() instanceof ClassNode && ((ClassNode) getItem()).hasFlag(0x0400 | 0x0200);
  }
}
