package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementKey;
import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.NodeMatcher;
import com.miretra.foundation.layering.Placement;
import com.miretra.foundation.layering.SimpleKey;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.json.JsonObjectBuilder;

import org.jdom.Element;

/**
 * A node of a layering: a cell that takes a view node (and what lies under it) or groups other
 * nodes. It holds the layers of its children, its outgoing links and its expansion state.
 */
public class LayerNode extends Layering {

  private static final AtomicLong nextGeneratedId = new AtomicLong(-2);

  /** The layer the node sits in; null for a root. */
  Layer layer;

  protected final List<LayerLink> links = new ArrayList<LayerLink>();

  protected Cell cell;

  /** The layers of the children. */
  protected final LayerSet subGraph;

  protected boolean verticallyExpanded;

  protected int visibility = 1;

  protected Color background;

  protected Color foreground;

  private final long generatedId = nextGeneratedId.getAndDecrement();

  private final List<NodeMatcher> matchers = new ArrayList<NodeMatcher>();

  private final List<Object> representatives = new ArrayList<Object>();

  private final List<GraphNode> attached = new ArrayList<GraphNode>();

  private String nodeName;

  private ElementKey key;

  private ArchNode archNode;

  private boolean expanded;

  private boolean expandable;

  private boolean showingOrphans;

  private boolean closed;

  private int weight;

  private Font font;

  private String border;

  private String description;

  private String shape;

  private boolean pinned;

  public LayerNode(LayeringContext context, Layer owning) {
    super(context);
    this.layer = owning;
    this.subGraph = new LayerSet(this);
  }

  /** The id of the view node, or one made for a node that stands for none (negative). */
  @Override
  public long getId() {
    return archNode != null ? archNode.getId() : generatedId;
  }

  /*
   * Place
   ********************************************************/

  /** The layering whose layer holds the node. */
  public Layering getContainer() {
    return layer == null ? null : layer.getContainer();
  }

  @Override
  protected Layering getParentLayering() {
    return getContainer();
  }

  /** The node whose layers hold this one, or null for a top node. */
  public LayerNode getParent() {
    return getContainer() == null ? null : getContainer().getOwner();
  }

  public LayerNode getParentNode() {
    return getParent();
  }

  public Placement getPosition() {
    return new Placement(getContainer(), layer == null ? -1 : layer.getIndex());
  }

  /** The node and its parents, the node first. */
  public LayerNode[] getPath() {
    List<LayerNode> path = new ArrayList<LayerNode>();
    for (LayerNode n = this; n != null; n = n.getParent()) {
      path.add(n);
    }
    return path.toArray(new LayerNode[path.size()]);
  }

  /** The node that shows this one: its highest collapsed parent, else itself. */
  public LayerNode getLinkOwner() {
    LayerNode owner = this;
    for (LayerNode p = getParent(); p != null; p = p.getParent()) {
      if (!p.isExpanded()) {
        owner = p;
      }
    }
    return owner;
  }

  /** The node as placed, whose layer and parent decide on its links. */
  public LayerNode getTopNode() {
    return this;
  }

  public boolean isAncestorOf(LayerNode node) {
    for (LayerNode p = node == null ? null : node.getParent(); p != null; p = p.getParent()) {
      if (p == this) {
        return true;
      }
    }
    return false;
  }

  /*
   * Links
   ********************************************************/

  public Iterator<LayerLink> getLinks() {
    return new ArrayList<LayerLink>(links).iterator();
  }

  public LayerLink getLinkTo(LayerNode target) {
    for (LayerLink link : links) {
      if (link.target == target) {
        return link;
      }
    }
    return null;
  }

  public void addLink(LayerLink link) {
    links.add(link);
  }

  public void removeLink(LayerLink link) {
    links.remove(link);
  }

  /** The link to the target, made as a plain dependency link when there is none. */
  public DependencyLink getOrCreateLink(LayerNode target) {
    DependencyLink link = (DependencyLink) getLinkTo(target);
    if (link == null) {
      link = new DependencyLink(this, target);
      links.add(link);
    }
    return link;
  }

  /** Drops the links. */
  public void resetAll() {
    links.clear();
  }

  /** Drops the dependencies of the object from the allowed links. */
  public void removeLinks(Object object) {
    for (LayerLink link : links) {
      if (link.isActive()) {
        ((DependencyLink) link).removeBySource(object);
      }
    }
  }

  /** Drops the dependencies of the object from the links that go against the layering. */
  public void removeViolations(Object object) {
    for (LayerLink link : links) {
      if (!link.isActive()) {
        ((DependencyLink) link).removeBySource(object);
      }
    }
  }

  /*
   * What the node stands for
   ********************************************************/

  public ArchNode getArchNode() {
    return archNode;
  }

  public Cell getCell() {
    return cell;
  }

  public int matcherCount() {
    return matchers.size();
  }

  public NodeMatcher matcherAt(int index) {
    return matchers.get(index);
  }

  /** Makes the node take the names under the pattern. */
  public void addMatcher(NodeMatcher matcher) {
    matchers.add(matcher);
  }

  public ElementKey getKey() {
    return key;
  }

  public void setElementKey(ElementKey key) {
    this.key = key;
  }

  public void setSimpleKey(SimpleKey key) {
    this.key = key;
  }

  /** Makes the node stand for the view node (and its subtree) under the key. */
  public void setElement(String key, HiNode node) {
    this.key = new ElementKey(key, node);
    this.archNode = GraphUtils.toArchNode(node);
    if (archNode != null) {
      cell = new Cell(archNode, archNode.getName(false));
      matchers.clear();
      matchers.add(new NodeMatcher(archNode, archNode.hasChildren()));
    }
  }

  /** Whether the node groups others rather than standing for a view node. */
  public boolean isGroup() {
    return key instanceof SimpleKey;
  }

  public void addRepresentative(Object object) {
    if (!representatives.contains(object)) {
      representatives.add(object);
    }
  }

  public List<Object> getRepresentatives() {
    return representatives;
  }

  /** Puts the new value in the place of the object among the node's representatives. */
  public void setValue(Object object, Object newValue) {
    int i = representatives.indexOf(object);
    if (i >= 0) {
      representatives.set(i, newValue);
    }
  }

  public boolean hasNode(GraphNode node) {
    return attached.contains(node);
  }

  public void attachNode(GraphNode node) {
    attached.add(node);
  }

  public boolean isExcluded() {
    return false;
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(int weight) {
    this.weight = weight;
  }

  /*
   * State
   ********************************************************/

  /** Drops the links, representatives and weight of the node and the nodes inside. */
  public void resetState() {
    links.clear();
    representatives.clear();
    weight = 0;
    for (LayerNode child : subGraph.collectNodes(true, false)) {
      child.links.clear();
      child.representatives.clear();
      child.weight = 0;
    }
  }

  /** Makes a node of an earlier layout fit to be placed again: its links and children are made anew. */
  public void restore() {
    links.clear();
    subGraph.reset();
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public boolean isExpandable() {
    return expandable || hasChildren();
  }

  public void setExpandable(boolean expandable) {
    this.expandable = expandable;
  }

  /** Shows the node without its children; a collapsible node drops them. */
  public void collapse() {
    expanded = false;
    if (isCollapsible()) {
      removeChildren(false);
      subGraph.reset();
    }
  }

  public boolean isShowingOrphans() {
    return showingOrphans;
  }

  public void toggleOrphans() {
    showingOrphans = !showingOrphans;
  }

  /** Whether only the node's own parent may use the nodes in its layers. */
  public boolean isClosed() {
    return closed;
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  /** Whether every parent of the node is expanded. */
  public boolean isVisible() {
    for (LayerNode p = getParent(); p != null; p = p.getParent()) {
      if (!p.isExpanded()) {
        return false;
      }
    }
    return true;
  }

  public boolean isPruned() {
    return false;
  }

  /** Whether the node stands for a leaf of the view and is not shown. */
  public boolean isHiddenLeaf() {
    return archNode != null && archNode.isLeaf() && !isVisible();
  }

  /*
   * Children
   ********************************************************/

  public LayerSet getSubLayers() {
    return subGraph;
  }

  public Layering getSubLayering() {
    return subGraph;
  }

  public Layering getSubGraph() {
    return subGraph;
  }

  public int countChildren() {
    return subGraph.getNodeCount();
  }

  public boolean hasChildren() {
    return countChildren() > 0;
  }

  /*
   * Appearance
   ********************************************************/

  @Override
  public String getName() {
    return nodeName;
  }

  public void setName(String name) {
    this.nodeName = name;
  }

  public String getDisplayName() {
    return nodeName;
  }

  /** The name of the node's group, as its children show it as their parent. */
  public String getGroup() {
    return nodeName;
  }

  public void setColor(Color color) {
    this.background = color;
  }

  public void setTextColor(Color color) {
    this.foreground = color;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public void setBorder(String border) {
    this.border = border;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setShape(String shape) {
    this.shape = shape;
  }

  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  /*
   * Overridables
   ********************************************************/

  /**
   * Drops what the node's children left elsewhere before they go.
   *
   * @param andPartitions whether the partitions go too
   */
  protected void removeChildren(boolean andPartitions) {
  }

  /** Whether the node matches the other as the end of an edge: only itself. */
  public boolean matchesEdge(LayerNode edge, boolean checkRelation) {
    return edge == this;
  }

  protected boolean isCollapsible() {
    return true;
  }

  protected boolean needsRefresh() {
    return false;
  }

  protected boolean isTransitiveEdge(DependencyLink link) {
    return false;
  }

  /** Adds the focus mark of the node of the id. */
  protected void addFocus(JsonObjectBuilder job, long id) {
  }

  /** Brings the node up to date after its children or links changed. */
  public void refresh() {
  }

  /** Refreshes the node when it needs it. */
  public final void refreshIfNeeded() {
    if (needsRefresh()) {
      refresh();
    }
  }

  /**
   * The node as XML: its name, pattern and the layers inside it.
   *
   * @param depth passed to the children
   */
  @Override
  public Element toXml(int depth) {
    Element out = new Element("node");
    out.setAttribute("name", String.valueOf(nodeName));
    if (archNode != null) {
      out.setAttribute("pattern", archNode.getFullName(false));
    }
    if (hasChildren()) {
      out.addContent(subGraph.toXml(depth));
    }
    return out;
  }

  /**
   * Adds the node's id, name, type, size, leaf and expansion state, and the layers inside it when
   * it is expanded.
   */
  @Override
  public void addJson(JsonObjectBuilder builder) {
    builder.add("id", getId());
    builder.add("name", String.valueOf(nodeName));
    builder.add("type", archNode != null ? archNode.getType() : isGroup() ? "group" : "container");
    builder.add("size", archNode != null ? archNode.getSize() : countChildren());
    builder.add("leafNode", archNode != null ? archNode.isLeaf() : !hasChildren());
    builder.add("expanded", expanded);
    if (archNode != null) {
      builder.add("longname", archNode.getFullName(false));
    }
    addFocus(builder, getId());
    if (expanded && hasChildren()) {
      subGraph.addChildrenJson(builder);
    }
  }

  @Override
  public String toString() {
    return nodeName;
  }
}
