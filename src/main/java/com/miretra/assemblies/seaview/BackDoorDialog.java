/*
 * Shows a read-only text summary of the running program for support: product, mode, language,
 * Java, operating system, heap use, licence folder, computer id and project file. The text is
 * rebuilt from live values when the dialog is built, each time it is shown and after the
 * garbage-collection button is pressed. The dialog is non-modal and owned by the application
 * frame, and Close only hides it, so the same instance can be shown again.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.Constants;
import com.miretra.util.license.LicenseSpace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The back door: what the program runs with (version, mode, Java, memory, licence), for support.
 */
public class BackDoorDialog extends JDialog {

  private final BrowserController controller;
  private final JTextArea text = new JTextArea(16, 60);

  public BackDoorDialog(BrowserController controller) {
    super(controller.getApplication().getFrame(), "Back door", false);
    this.controller = controller;
    text.setEditable(false);
    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton gc = new JButton("Collect garbage");
    // Refreshing right after the garbage-collection request lets the memory line show its effect.
    gc.addActionListener(e -> {
      System.gc();
      refresh();
    });
    JButton close = new JButton("Close");
    close.addActionListener(e -> setVisible(false));
    buttons.add(gc);
    buttons.add(close);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    refresh();
  }

  @Override
  public void setVisible(boolean visible) {
    // Refreshing before the dialog is shown keeps the text current when a hidden dialog is opened
    // again.
    if (visible)
      refresh();
    super.setVisible(visible);
  }

  private void refresh() {
    HeadwayApplication app = controller.getApplication();
    Runtime rt = Runtime.getRuntime();
    StringBuilder sb = new StringBuilder();
    sb.append("Program:      ").append(app.getProductInfo()).append('\n');
    sb.append("Mode:         ").append(Constants.getMode()).append('\n');
    sb.append("Language:     ").append(app.getLanguagePack().getLanguage()).append('\n');
    sb.append("Java:         ").append(System.getProperty("java.version")).append(" (")
        .append(System.getProperty("java.vendor")).append(")\n");
    sb.append("OS:           ").append(System.getProperty("os.name")).append(' ')
        .append(System.getProperty("os.version")).append('\n');
    // A shift right by 20 turns bytes into whole megabytes, rounding down: 1,572,864 bytes shows
    // as 1 MB. Used memory is the total heap minus the free heap.
    sb.append("Memory:       ").append((rt.totalMemory() - rt.freeMemory()) >> 20).append(" MB used of ")
        .append(rt.totalMemory() >> 20).append(" MB, at most ").append(rt.maxMemory() >> 20).append(" MB\n");
    LicenseSpace space = app.getLicenseSpace();
    // The licence lines appear only when the application has a licence space.
    if (space != null) {
      sb.append("Licences:     ").append(space.getLicenseDirectory()).append('\n');
      sb.append("Computer id:  ").append(space.getComputerId()).append('\n');
    }
    sb.append("Project file: ").append(controller.getProjectFile() == null ? "(none)" : controller.getProjectFile()).append('\n');
    text.setText(sb.toString());
  }
}
