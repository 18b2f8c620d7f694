package com.miretra.widgets.painting;

import com.miretra.util.ResourceLocator;
import com.miretra.widgets.colors.HgxColors;
import com.miretra.widgets.icons.IconFinder;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * Paints the parts of a diagram with Java2D: cells with the icon of their kind and their name,
 * and the links between them. Icons are the images <code>&lt;kind&gt;.png</code> under the
 * painter's folder (blank when missing); colours are the diagram colours ({@link HgxColors}).
 */
public class ImagePainter {

  /** The width and height of a cell's icon. */
  public static final int ICON = 16;

  private final IconFinder icons;

  public ImagePainter(ResourceLocator images) {
    this.icons = new IconFinder(images);
  }

  /**
   * A cell: a box with its icon and name; an open cell keeps its name at the top, above the cells
   * it holds.
   */
  public void paintCell(Graphics2D g, Rectangle r, String kind, String name, boolean open, boolean selected) {
    g.setColor(open ? HgxColors.get("cell.open", new Color(0xF4F6FA)) : HgxColors.get("cell", new Color(0xD6E4F5)));
    g.fillRoundRect(r.x, r.y, r.width, r.height, 8, 8);
    g.setColor(selected ? HgxColors.get("selection", new Color(0x2060D0)) : HgxColors.get("cell.border", new Color(0x7890B0)));
    g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, 8, 8);
    if (selected)
      g.drawRoundRect(r.x + 1, r.y + 1, r.width - 3, r.height - 3, 6, 6);
    ImageIcon icon = icons.getIcon(kind + ".png").getImageIcon(false);
    FontMetrics fm = g.getFontMetrics();
    int line = Math.max(ICON, fm.getHeight());
    g.drawImage(icon.getImage(), r.x + 4, r.y + 4 + (line - ICON) / 2, ICON, ICON, null);
    g.setColor(HgxColors.get("text", Color.BLACK));
    g.drawString(name, r.x + 8 + ICON, r.y + 4 + (line - fm.getHeight()) / 2 + fm.getAscent());
  }

  /**
   * A link from one cell to another, drawn from the side of the source that faces the target
   * (the bottom or top, or for cells side by side the left or right), with an arrow head at the
   * target; a link of some severity (against the layers) is red.
   */
  public void paintLink(Graphics2D g, Rectangle from, Rectangle to, int severity) {
    int x1 = (int) from.getCenterX();
    int y1 = (int) from.getCenterY();
    int x2 = (int) to.getCenterX();
    int y2 = (int) to.getCenterY();
    boolean sideBySide = from.y < to.y + to.height && to.y < from.y + from.height;
    if (sideBySide) {
      boolean right = x1 <= x2;
      y1 = y2 = (Math.max(from.y, to.y) + Math.min(from.y + from.height, to.y + to.height)) / 2 + (right ? -3 : 3);
      x1 = right ? from.x + from.width : from.x;
      x2 = right ? to.x : to.x + to.width;
    } else {
      boolean down = y1 <= y2;
      y1 = down ? from.y + from.height : from.y;
      y2 = down ? to.y : to.y + to.height;
    }
    g.setColor(severity > 0 ? HgxColors.get("link.violation", new Color(0xD02020)) : HgxColors.get("link", new Color(0x505A66)));
    g.drawLine(x1, y1, x2, y2);
    double a = Math.atan2(y2 - y1, x2 - x1);
    Polygon head = new Polygon();
    head.addPoint(x2, y2);
    head.addPoint((int) (x2 - 8 * Math.cos(a - 0.4)), (int) (y2 - 8 * Math.sin(a - 0.4)));
    head.addPoint((int) (x2 - 8 * Math.cos(a + 0.4)), (int) (y2 - 8 * Math.sin(a + 0.4)));
    g.fillPolygon(head);
  }
}
