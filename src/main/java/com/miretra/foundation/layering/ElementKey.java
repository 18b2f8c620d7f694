package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.HiNode;

import java.util.Objects;

/**
 * The key under which a layer node is found again after a layout: a name and the view node, if
 * any, it stands for.
 */
public class ElementKey {

  private final String name;

  private final HiNode node;

  public ElementKey(String name) {
    this(name, null);
  }

  public ElementKey(String name, HiNode node) {
    this.name = name;
    this.node = node;
  }

  public String getName() {
    return name;
  }

  /** The view node, or null. */
  public HiNode getNode() {
    return node;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(name, ((ElementKey) o).name);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
