package com.miretra.lang.java.sourceview;

import com.miretra.util.thread.CancellableThread;

/**
 * Event-thread step after a load fails. It clears the busy state and names the file that failed.
 */
class SourceErrorTask extends CancellableThread {
   final JavaSourcePane pane;

   SourceErrorTask(JavaSourcePane pane) {
      this.pane = pane;
   }

   @Override
   public void execute() {
      pane.overlay.setBusy(false);
      pane.overlay.showMessage("<html>Error loading source for " + pane.loader.file.toString());
   }

}
