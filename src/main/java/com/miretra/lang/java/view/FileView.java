package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.GroupView;
import com.miretra.lang.java.crossref.FileItem;

/**
 * The view node of a file: the class file of a class, holding the view of the class and the files
 * of its nested classes.
 */
public class FileView extends GroupView {

  public FileView(GraphNode node) {
    super(node);
  }

  /** The file this view stands for. */
  public FileItem getSourceItem() {
    return (FileItem) getGraphNode().element;
  }

  @Override
  public String getType() {
    return "file";
  }

  @Override
  protected String getShortName() {
    String name = getSourceItem().getQualifiedName();
    return name.substring(name.lastIndexOf('.') + 1);
  }

  @Override
  public String getFullName(boolean real) {
    return getSourceItem().getQualifiedName();
  }
}
