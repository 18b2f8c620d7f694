package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.layering.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * A view node that stands for a cell of a layering diagram applied to the view; its children are
 * the view nodes the cell takes.
 */
public class GridNode implements HiNode {

  private final Cell cell;

  private final long id;

  protected final List<HiNode> children = new ArrayList<HiNode>();

  public GridNode(Cell cell, long id) {
    this.cell = cell;
    this.id = id;
  }

  public Cell getCell() {
    return cell;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public String getName(boolean full) {
    return cell.getName();
  }

  @Override
  public String getLabel() {
    return cell.getLabel();
  }

  @Override
  public String getDisplayName() {
    return cell.getName();
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public List<HiNode> getChildren() {
    return children;
  }

  /** The graph of the children, without dependencies. */
  @Override
  public Graph getGraph(boolean all) {
    Graph g = new Graph();
    for (HiNode child : children) {
      g.addNode(child);
    }
    return g;
  }

  @Override
  public boolean hasGrid() {
    return true;
  }
}
