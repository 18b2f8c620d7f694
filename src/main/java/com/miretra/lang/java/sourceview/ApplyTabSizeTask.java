package com.miretra.lang.java.sourceview;

import com.miretra.util.thread.CancellableThread;

/**
 * Event-thread step after the tab size dialog is confirmed: the pane takes the slider's value.
 */
class ApplyTabSizeTask extends CancellableThread {

   final TabSizeAction action;

   ApplyTabSizeTask(TabSizeAction action) {
      this.action = action;
   }

   @Override
   public void execute() {
      action.pane.setTabSize(action.slider.getValue());
   }

}
