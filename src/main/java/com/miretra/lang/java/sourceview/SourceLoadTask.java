/*
 * Converts one file to HTML for the pane, or reuses the previous task's text when that task holds
 * the same file and already has text, then asks the pane to scroll to the file's index.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.util.path.PathEntry;
import com.miretra.util.thread.CancellableThread;

class SourceLoadTask extends CancellableThread {

   final PathEntry file;
   String text;
   final JavaSourcePane pane;
   final SourceLoadTask previous;

   SourceLoadTask(JavaSourcePane pane, PathEntry file, SourceLoadTask previous) {
      super(pane);
      this.pane = pane;
      this.file = file;
      this.previous = previous;
   }

   @Override
   public void execute() {
      if (file != null) {
         if (previous == null || previous.text == null || !previous.file.matches(file)) {
            text = pane.convertToHtml(file);
         } else {
            text = previous.text;
         }
         pane.scrollToLine(file.getIndex());
      }
   }

}
