package com.miretra.lang.java.sourceview;

import com.miretra.util.path.PathEntry;
import com.miretra.util.thread.CancellableThread;

/**
 * Background conversion of one file. The pane is its thread listener, so it hears about completion
 * and errors.
 */
class SourceLoadTask extends CancellableThread {

   final PathEntry file;
   String text;
   final JavaSourcePane pane;

   SourceLoadTask(JavaSourcePane pane, PathEntry file) {
      super(pane);
      this.pane = pane;
      this.file = file;
   }

   @Override
   public void execute() {
      if (file != null) {
         if (pane.needsLoad(file)) {
            text = pane.convertToHtml(file);
         } else {
            text = pane.loader.text;
         }
         // Only queues the scroll, so calling it off the event thread is fine.
         pane.scrollToLine(file.getIndex());
      }
   }

}
