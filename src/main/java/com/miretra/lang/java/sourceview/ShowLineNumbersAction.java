/*
 * Passes the line-number toggle's state to the pane, which re-converts the shown source only when
 * the setting changes.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.widgets.actions.ToggleCallback;

import javax.swing.Action;

class ShowLineNumbersAction extends ToggleCallback {

   final JavaSourcePane pane;

   ShowLineNumbersAction(JavaSourcePane pane) {
      this.pane = pane;
   }

   @Override
   public void toggled(Action action, boolean selected) {
      pane.setShowLineNumbers(selected);
   }

}
