package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.GroupView;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.grouping.GroupingHint;
import com.miretra.foundation.hiView.grouping.PackageKey;
import com.miretra.foundation.hiView.grouping.PackageView;
import com.miretra.lang.java.crossref.ClassNode;
import com.miretra.lang.java.crossref.JavaMember;

import java.util.List;

/**
 * The Java view of packages, files and classes: each top-level file goes into the view of its
 * package, packages nest by name, and the members of a class count as part of its view.
 */
public class HierarchyViewBuilder extends JavaViewBuilder {

  public HierarchyViewBuilder() {
    super("Packages");
  }

  @Override
  protected void applyStructure(HiView view, List<GroupView> topLevelViews) {
    GroupingHint hints = createHints(null);
    // The generator lists only the files it met as model nodes; the files of classes are on the
    // root too.
    for (ArchNode node : view.root.getChildren()) {
      if (node instanceof FileView && !topLevelViews.contains(node)) {
        topLevelViews.add((FileView) node);
      }
    }
    for (GroupView file : topLevelViews) {
      String packageName = hints.getPackageName(file);
      ArchNode parent = packageName == null ? view.root : getOrCreatePackage(view, packageName);
      parent.addChild(file);
    }
    for (GraphNode node : view.model.graph.getNodes()) {
      if (node.element instanceof JavaMember) {
        ArchNode owner = view.getViewNode(((ClassNode) node.element).getClassName());
        if (owner != null) {
          view.addPart(owner, node);
        }
      }
    }
  }

  /**
   * Finds or creates the view of the package, inside the view of its parent package.
   */
  private PackageView getOrCreatePackage(HiView view, String name) {
    PackageKey key = new PackageKey(name);
    PackageView pView = (PackageView) view.getViewNode(key);
    if (pView == null) {
      pView = new PackageView(view.model.graph.getNode(key, true), key);
    }
    int i = name.lastIndexOf(getSeparator());
    ArchNode parent = i < 0 ? view.root : getOrCreatePackage(view, name.substring(0, i));
    if (pView.getParent() != parent) {
      parent.addChild(pView);
    }
    return pView;
  }
}
