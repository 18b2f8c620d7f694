package com.miretra.widgets.views;

/**
 * A view of the browser: it shows part of the open project and offers what is selected in it.
 */
public interface View {

  String getTitle();

  SelectionSource getSelectionSource();
}
