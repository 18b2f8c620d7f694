/*
 * Asks for a tab size with a slider from 2 to 12 in a dialog over the pane and, on OK, runs
 * ApplyTabSizeTask; cancel changes nothing.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.widgets.GuiTasks;
import com.miretra.widgets.actions.ActionCallback;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

public class TabSizeAction extends ActionCallback {

   JSlider slider;
   final JavaSourcePane pane;

   public TabSizeAction(JavaSourcePane pane) {
      this.pane = pane;
   }

   @Override
   public void perform(Action action) {
      // The slider is built only once, so later dialogs open at the last position left, even after
      // a cancel.
      if (slider == null) {
         slider = new JSlider(2, 12, 4);
         slider.setMajorTickSpacing(2);
         slider.setMinorTickSpacing(1);
         slider.setPaintLabels(true);
         slider.setPaintTicks(true);
         slider.setSnapToTicks(true);
         try {
            // JSlider clamps values outside its range, so a tab size of 16 shows as 12.
            slider.setValue(pane.getTabSize());
         } catch (Exception e) {
            // keep the default value
         }
      }
      if (JOptionPane.showOptionDialog(pane.overlay, slider, "Tab Size",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
         GuiTasks.run(new ApplyTabSizeTask(this), true);
      }
   }

}
