package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.ArchNode;

import java.awt.Color;
import java.awt.Font;

import org.jdom.Element;

/**
 * A cell of a layering diagram: the view node it stands for, where it sits and how it looks.
 */
public class Cell {

  private final ArchNode target;

  private final String name;

  private Placement placement;

  private int nodeIndex;

  private Element gridElement;

  private boolean subLayering;

  private Color color;

  private Color textColor;

  private Font font;

  private String border;

  private String description;

  private String shape;

  private boolean pinned;

  public Cell(ArchNode target, String name) {
    this.target = target;
    this.name = name;
  }

  /** The view node, or null. */
  public ArchNode getTarget() {
    return target;
  }

  public Placement getPlacement() {
    return placement;
  }

  public int getNodeIndex() {
    return nodeIndex;
  }

  /** The diagram element of the cell's own grid, or null. */
  public Element getGridElement() {
    return gridElement;
  }

  public boolean hasSubLayering() {
    return subLayering;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return name;
  }

  public Color getColor() {
    return color;
  }

  public Color getTextColor() {
    return textColor;
  }

  /**
   * @param inherited kept for callers; the cell's own font is given
   */
  public Font getFont(boolean inherited) {
    return font;
  }

  /**
   * @param inherited kept for callers; the cell's own border is given
   */
  public String getBorder(boolean inherited) {
    return border;
  }

  public String getDescription() {
    return description;
  }

  public String getShape() {
    return shape;
  }

  public boolean isPinned() {
    return pinned;
  }

  @Override
  public String toString() {
    return name;
  }
}
