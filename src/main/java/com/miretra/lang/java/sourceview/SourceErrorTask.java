package com.miretra.lang.java.sourceview;

import com.miretra.util.thread.CancellableThread;

/**
 * Event-thread step after a load fails. It clears the busy state and names the file that failed.
 */
class SourceErrorTask extends CancellableThread {
   final JavaSourcePane pane;
   final SourceLoadTask failed;

   SourceErrorTask(JavaSourcePane pane, SourceLoadTask failed) {
      this.pane = pane;
      this.failed = failed;
   }

   @Override
   public void execute() {
      // A pane cleared or given another file since the failure keeps its own message and busy state.
      if (pane.loader != failed)
         return;
      pane.overlay.setBusy(false);
      pane.overlay.showMessage("<html>Error loading source for " + failed.file.toString());
   }

}
