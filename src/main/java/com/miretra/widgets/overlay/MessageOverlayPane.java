package com.miretra.widgets.overlay;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Layers that all fill the pane: the content is added at layer 0, and a message or a busy
 * indicator can be shown over it.
 */
public class MessageOverlayPane extends JLayeredPane {

  private final JLabel message = new JLabel("", SwingConstants.CENTER);
  private final JPanel messagePanel = new JPanel(new GridBagLayout());
  private final JLabel busyText = new JLabel("", SwingConstants.CENTER);
  private final JProgressBar busyBar = new JProgressBar();
  private final JPanel busyPanel = new JPanel(new GridBagLayout());

  public MessageOverlayPane() {
    messagePanel.add(message);
    messagePanel.setVisible(false);
    add(messagePanel, JLayeredPane.PALETTE_LAYER);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.insets = new Insets(4, 4, 4, 4);
    busyPanel.add(busyText, c);
    busyPanel.add(busyBar, c);
    busyPanel.setVisible(false);
    add(busyPanel, JLayeredPane.MODAL_LAYER);
  }

  /**
   * Shows the text (plain, or HTML starting with <code>&lt;html&gt;</code>) over the content.
   */
  public void showMessage(String text) {
    message.setText(text);
    messagePanel.setVisible(true);
  }

  public void clearMessage() {
    message.setText("");
    messagePanel.setVisible(false);
  }

  public void setBusy(boolean busy) {
    setBusy(busy, null);
  }

  /**
   * @param text what is being waited for, or null
   */
  public void setBusy(boolean busy, String text) {
    busyText.setText(text == null ? "" : text);
    busyBar.setIndeterminate(busy);
    busyPanel.setVisible(busy);
  }

  @Override
  public void doLayout() {
    for (Component c : getComponents())
      c.setBounds(0, 0, getWidth(), getHeight());
  }

  @Override
  public Dimension getPreferredSize() {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    Dimension size = new Dimension();
    for (Component c : getComponents()) {
      Dimension d = c.getPreferredSize();
      size.width = Math.max(size.width, d.width);
      size.height = Math.max(size.height, d.height);
    }
    return size;
  }
}
