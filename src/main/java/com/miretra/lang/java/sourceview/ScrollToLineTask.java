/*
 * Scrolls the pane's editor to the HTML anchor named by a line number; the anchor exists because
 * conversion adds line anchors.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.util.thread.CancellableThread;

class ScrollToLineTask extends CancellableThread {

   final int line;
   final JavaSourcePane pane;

   ScrollToLineTask(JavaSourcePane pane, int line) {
      this.pane = pane;
      this.line = line;
   }

   @Override
   public void execute() {
      pane.editor.scrollToReference(String.valueOf(line));
   }

}
