package com.miretra.widgets.views;

/**
 * Where a selection comes from.
 */
public interface SelectionSource {

  /**
   * What is selected; empty when nothing is.
   */
  Object[] getSelection();
}
