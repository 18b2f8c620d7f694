package com.miretra.foundation.codemap.command;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.restructuring.actions.ActionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Isolates view nodes in a codemap: only they are laid out, spotlighted, each expanded when asked.
 */
public class Isolate implements Command {

  private final ActionsManager model;

  private final CodemapRuntime lsm;

  private final String[] ids;

  private final boolean expandTarget;

  /**
   * @param ids the ids of the view nodes
   * @param expandPartitions kept for callers
   * @param filters kept for callers
   */
  public Isolate(ActionsManager model, CodemapRuntime lsm, String[] ids, boolean expandPartitions,
      boolean expandTarget, String[] filters) {
    this.model = model;
    this.lsm = lsm;
    this.ids = ids;
    this.expandTarget = expandTarget;
  }

  @Override
  public String apply() {
    HiView view = model.getHiView();
    List<ArchNode> nodes = new ArrayList<ArchNode>();
    for (String id : ids) {
      ArchNode node = view.findArchNode(Long.parseLong(id), false);
      if (node != null && !nodes.contains(node)) {
        nodes.add(node);
      }
    }
    if (nodes.isEmpty()) {
      return null;
    }
    lsm.getRootGrid().setFocusNode(new SliceNode("isolated", nodes));
    lsm.expandOptions.getNodesToExpand().clear();
    lsm.spotlight((ArchNode) null, false);
    for (ArchNode node : nodes) {
      if (expandTarget) {
        lsm.expandOptions.getNodesToExpand().add(node);
      }
      lsm.spotlight(node, true);
    }
    lsm.update();
    return "Isolated " + nodes;
  }
}
