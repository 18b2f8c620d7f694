package com.miretra.widgets.frames;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Gives a frame its first size and place: most of the screen, centred.
 */
public class FrameSupport {

  public FrameSupport(JFrame frame) {
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    frame.setSize(new Dimension(screen.width * 4 / 5, screen.height * 4 / 5));
    frame.setLocationRelativeTo(null);
  }
}
