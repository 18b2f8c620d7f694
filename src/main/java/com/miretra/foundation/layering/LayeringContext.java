package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LinkAction;

/**
 * What a layering works in: the filter of the view it shows, its rules on links, the layerings
 * around it and the place where deferred link actions run. Every member has a plain default, so a
 * language pack, settings or a layering can serve as one.
 */
public interface LayeringContext {

  /** The object that gives the view filter; the context itself by default. */
  default LayeringContext getController() {
    return this;
  }

  /** The filter of the view, or null to show every node. */
  default ViewFilter getViewFilter() {
    return null;
  }

  /** Whether links may join any nodes, composite ones included. */
  default boolean isUnrestricted() {
    return false;
  }

  /** Whether links in the allowed direction are made. */
  default boolean allowsSynthetics() {
    return true;
  }

  /** Runs a link action that was put off; here it runs at once. */
  default void schedule(LinkAction action) {
    action.execute();
  }

  /** The layer node that stands for the node at the place, or null. */
  default LayerNode resolve(ArchNode node, Placement where) {
    return null;
  }

  default int layeringCount() {
    return 0;
  }

  default Layering layeringAt(int index) {
    return null;
  }
}
