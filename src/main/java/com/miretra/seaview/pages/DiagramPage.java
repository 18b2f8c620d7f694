package com.miretra.seaview.pages;

import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.widgets.painting.ImagePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A diagram laid out on a page: the layers of a layering top down, each a row of cells, an open
 * cell holding the layers of its children, and the links between the cells shown. The page paints
 * through its painter at its scale; printed, it shows no selection.
 */
public class DiagramPage {

  private static final int GAP = 12;

  /** The room between cells side by side, for the links between them. */
  private static final int SIDE_GAP = 28;

  private final ClientLanguagePack languagePack;
  private final ImagePainter painter;
  private final boolean antialiased;
  private final Map<LayerNode, Rectangle> cells = new LinkedHashMap<LayerNode, Rectangle>();
  private Dimension size = new Dimension();
  private boolean printing;
  private boolean editable = true;
  private double scale = 1;

  /**
   * @param languagePack the language pack, which names the kinds of the cells
   * @param antialiased whether lines and text are painted smooth
   */
  public DiagramPage(ClientLanguagePack languagePack, ImagePainter painter, boolean antialiased) {
    this.languagePack = languagePack;
    this.painter = painter;
    this.antialiased = antialiased;
  }

  /** Printed, the page shows no selection. */
  public void setPrinting(boolean printing) {
    this.printing = printing;
  }

  /** Whether the cells may be opened and closed on the page. */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  public double getScale() {
    return scale;
  }

  /**
   * Lays the diagram out; gives its size at scale 1.
   *
   * @param fm the metrics of the cells' font
   */
  public Dimension layout(Layering diagram, FontMetrics fm) {
    cells.clear();
    size = diagram == null ? new Dimension() : layout(diagram, GAP, GAP, fm);
    size = new Dimension(size.width + 2 * GAP, size.height + 2 * GAP);
    return size;
  }

  private Dimension layout(Layering layering, int x, int y, FontMetrics fm) {
    int width = 0;
    int top = y;
    for (int l = 0; l < layering.layerCount(); l++) {
      Layer layer = layering.layerAt(l);
      int left = x;
      int height = 0;
      for (int i = 0; i < layer.nodeCount(); i++) {
        Rectangle r = layout(layer.nodeAt(i), left, y, fm);
        left += r.width + SIDE_GAP;
        height = Math.max(height, r.height);
      }
      if (layer.nodeCount() > 0) {
        width = Math.max(width, left - SIDE_GAP - x);
        y += height + GAP;
      }
    }
    return new Dimension(width, Math.max(0, y - GAP - top));
  }

  private Rectangle layout(LayerNode node, int x, int y, FontMetrics fm) {
    int line = Math.max(ImagePainter.ICON, fm.getHeight()) + 8;
    Rectangle r = new Rectangle(x, y, fm.stringWidth(String.valueOf(node.getDisplayName())) + ImagePainter.ICON + 16, line);
    cells.put(node, r);
    if (node.isExpanded() && node.hasChildren()) {
      Dimension inner = layout(node.getSubLayering(), x + GAP, y + line, fm);
      r.width = Math.max(r.width, inner.width + 2 * GAP);
      r.height = line + inner.height + GAP;
    }
    return r;
  }

  /** The size at scale 1 of the diagram last laid out. */
  public Dimension getSize() {
    return size;
  }

  /** The cells shown, each with its place at scale 1. */
  public Map<LayerNode, Rectangle> getCells() {
    return cells;
  }

  /** The innermost cell at a point at scale 1, or null. */
  public LayerNode cellAt(Point p) {
    LayerNode found = null;
    for (Map.Entry<LayerNode, Rectangle> e : cells.entrySet()) {
      if (e.getValue().contains(p))
        found = e.getKey();
    }
    return found;
  }

  /** The kind and full name of a cell. */
  public String describe(LayerNode node) {
    if (node.getArchNode() == null)
      return node.getDisplayName();
    String kind = node.getArchNode().getType();
    return (languagePack != null ? languagePack.translate(kind) : kind) + " " + node.getArchNode().getFullName(false);
  }

  /**
   * Paints the diagram last laid out at the page's scale: the cells, outer ones first, then the
   * links between the cells shown.
   */
  public void paint(Graphics2D g, Collection<LayerNode> selection) {
    if (antialiased) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
    g.scale(scale, scale);
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, size.width, size.height);
    for (Map.Entry<LayerNode, Rectangle> e : cells.entrySet()) {
      LayerNode n = e.getKey();
      String kind = n.getArchNode() != null ? n.getArchNode().getType() : "group";
      painter.paintCell(g, e.getValue(), kind, String.valueOf(n.getDisplayName()), n.isExpanded() && n.hasChildren(),
          !printing && selection != null && selection.contains(n));
    }
    for (LayerNode n : cells.keySet()) {
      for (Iterator<LayerLink> it = n.getLinks(); it.hasNext(); ) {
        LayerLink link = it.next();
        Rectangle from = cells.get(link.getSource());
        Rectangle to = cells.get(link.getTarget());
        if (from != null && to != null && from != to)
          painter.paintLink(g, from, to, link instanceof DependencyLink ? ((DependencyLink) link).getCost() : 0);
      }
    }
  }
}
