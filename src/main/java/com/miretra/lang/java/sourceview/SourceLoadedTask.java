/*
 * On the event thread, puts a finished task's HTML into the editor, scrolls and clears the
 * message, or shows a source-not-found message when no text was produced; the busy state ends in
 * both cases.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.util.thread.CancellableThread;

class SourceLoadedTask extends CancellableThread {

   final JavaSourcePane pane;
   final SourceLoadTask loaded;

   SourceLoadedTask(JavaSourcePane pane, SourceLoadTask loaded) {
      this.pane = pane;
      this.loaded = loaded;
   }

   @Override
   public void execute() {
      // A pane cleared or given another file since the load finished keeps its own message and
      // busy state.
      if (pane.loader != loaded)
         return;
      if (pane.loader != null && pane.loader.text != null) {
         pane.editor.setText(pane.loader.text);
         // Resetting the caret puts the view at the top before the scroll to the file's line.
         pane.editor.setCaretPosition(0);
         if (pane.loader.file != null) {
            pane.scrollToLine(pane.loader.file.getIndex());
         }
         pane.overlay.clearMessage();
      } else {
         try {
            pane.overlay.showMessage("<html>Source not found for " + pane.loader.file.toString());
         } catch (Exception ex) {
            pane.overlay.showMessage("");
         }

      }
      pane.overlay.setBusy(false);
   }
}
