package com.miretra.foundation.hiView;

/**
 * A view node that carries attributes (such as modifiers) to show with it.
 */
public interface AttributedNode {

  /** The attributes, or null when there are none. */
  String[] getAttributes();
}
