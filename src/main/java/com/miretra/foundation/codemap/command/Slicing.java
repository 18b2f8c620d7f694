package com.miretra.foundation.codemap.command;

import com.miretra.foundation.codemap.CodemapChoice;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.restructuring.actions.ActionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the slice of a codemap: the hierarchy as it is, or one layering of all the leaf containers
 * (packages), the outer entities (top classes) or the leaves.
 */
public class Slicing implements Command {

  public static final CodemapChoice[] TYPES = {
      new CodemapChoice("as-is", 0), new CodemapChoice("leaf-container", 1), new CodemapChoice("outer-entity", 2),
      new CodemapChoice("member", 3)};

  private final CodemapRuntime lsm;

  private final CodemapChoice type;

  /**
   * @param model kept for callers
   * @param expandPartitions kept for callers
   * @param unused kept for callers
   */
  public Slicing(ActionsManager model, CodemapRuntime lsm, boolean expandPartitions, Object unused, CodemapChoice type) {
    this.lsm = lsm;
    this.type = type;
  }

  public boolean hasChanges() {
    return lsm.getSlice() != type;
  }

  @Override
  public String apply() {
    lsm.setSlice(type);
    HiView view = lsm.getHiView();
    List<ArchNode> nodes = new ArrayList<ArchNode>();
    if (type.value == 3) {
      leaves(view.getRoot(), nodes);
    } else if (type.value > 0) {
      outerEntities(view.getRoot(), nodes);
    }
    if (type.value == 1) {
      List<ArchNode> containers = new ArrayList<ArchNode>();
      for (ArchNode entity : nodes) {
        ArchNode c = entity.getParent();
        while (c.getParent() != null && c.getFullName(false).equals(entity.getFullName(false))) {
          c = c.getParent();
        }
        if (!containers.contains(c)) {
          containers.add(c);
        }
      }
      nodes = containers;
    }
    lsm.getRootGrid().setFocusNode(type.value > 0 ? new SliceNode(type.getName(), nodes) : null);
    lsm.expandOptions.getNodesToExpand().clear();
    lsm.update();
    return "Slice " + type.getName();
  }

  private static void leaves(ArchNode node, List<ArchNode> nodes) {
    for (ArchNode child : node.getChildren()) {
      if (child.isIncluded()) {
        if (child.isLeaf()) {
          nodes.add(child);
        } else {
          leaves(child, nodes);
        }
      }
    }
  }

  /** The nodes that are not levels of the hierarchy, under levels only. */
  private static void outerEntities(ArchNode node, List<ArchNode> nodes) {
    for (ArchNode child : node.getChildren()) {
      if (child.isIncluded()) {
        if (child.isVertical()) {
          outerEntities(child, nodes);
        } else {
          nodes.add(child);
        }
      }
    }
  }
}
