package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;

/**
 * The grid of a cell's own layering, inside the grid node of the cell.
 */
public class NestedGridNode extends GridNode {

  private GridNode parentGridNode;

  public NestedGridNode(Cell cell, long id) {
    super(cell, id);
  }

  public void setParentGridNode(GridNode parentGridNode) {
    this.parentGridNode = parentGridNode;
  }
}
