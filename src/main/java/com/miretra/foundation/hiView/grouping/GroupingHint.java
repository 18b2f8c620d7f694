package com.miretra.foundation.hiView.grouping;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.GroupView;

/**
 * Tells how group views are placed when a view is grouped.
 */
public interface GroupingHint {

  int booleanToInt(Object value);

  /** The qualified name of the package of a group view, or null. */
  String getPackageName(GroupView view);

  String getDefaultValue();

  char getGroupSeparator();

  /** The hint's value, given back to {@link #resolveView}. */
  Object getValue();

  /** The node a group view is placed under. */
  ArchNode resolveView(GroupView groupView, String ident, Object hints);
}
