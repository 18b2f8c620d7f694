/*
 * Builds the nested layers and nodes of a codemap grid from a hierarchy of view nodes.
 * buildLayering is the entry point. It records the grid's current nodes by key so their expansion
 * and orphan state can carry over, resets the grid, and calls addLayerNodes on the root.
 * addLayerNodes either copies the layers of a grid child, or picks a graph for the node, splits it
 * into aggregates when the layering is flattened, and passes it to addGraphNodes. That filters the
 * graph and builds a containment tree, which addGraphNodesRecursive walks level by level,
 * descending through addLayerNodes into expanded nodes while filling the grid's shared node map.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.aggregation.Aggregate;
import com.miretra.foundation.aggregation.OrphanAggregator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.levels.Level;
import com.miretra.foundation.graph.levels.LevelSorter;
import com.miretra.foundation.graph.levels.SortPolicy;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.IntroClusterGraphBuilder;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.builders.ContainmentGraphBuilder;
import com.miretra.foundation.layering.ElementKey;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringBuilder;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringOptions;
import com.miretra.foundation.layering.SimpleKey;
import com.miretra.foundation.layering.runtime.GridNode;
import com.miretra.foundation.layering.runtime.NestedGridNode;
import com.miretra.foundation.tree.ContainmentTree;
import com.miretra.foundation.tree.FilteredGraph;
import com.miretra.foundation.tree.TreeNode;
import com.miretra.foundation.tree.TreeVertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CodemapLayerBuilder extends LayeringBuilder {

  /**
   * Read from the context's controller once, at construction; addGraphNodes filters every graph it
   * lays out through this filter.
   */
  private final ViewFilter viewFilter;

  
  public CodemapLayerBuilder(LayeringContext context) {
    super(context);
    this.viewFilter = context.getController().getViewFilter();
  }

  
  @Override
  protected boolean isEligible(HiNode node) {
    // Only null is rejected; any non-null node may be laid out.
    return (node != null) ? true : false;
  }

  
  /**
   * With no saved element, the root is filled from the builder's containers: one container is laid
   * out straight into the root, and several go through populateFromContainers. With a null or
   * empty list the grid stays as created.
   */
  public CodemapGrid buildFromElement(Layering layering, Element grid) {
    CodemapGrid root = (CodemapGrid) layering.createGrid(true, grid);

    // grid element got built, it may have been empty
    // So, add in any chosen containers as default layers
    if (grid == null && containers != null) {
      if (containers.size() == 1) {
        // only one container, create layers from that
        populateLayer(null, root, containers.get(0), containerMode);
      } else if (containers.size() > 1) {
        // 1-level-below rebuild
        populateFromContainers(root, containers, containerMode);
      }
    }

    return root;
  }

  
  /**
   * Configures the builder passed in rather than this one: it sets the root and forces expansion.
   * It returns null when that builder is cancelled, and layoutGrid then skips building.
   */
  @Override
  public HiNode prepareRoot(LayeringBuilder builder, HiNode root) {

    builder.setRootNode(root);
    builder.setForceExpansion(true);

    // force container expansion even if default not true

    return builder.isCancelled() ? null : root;
  }

  
  /**
   * parentNode and action are ignored; the node is laid out with no earlier state to restore, and
   * the grid is then refreshed.
   */
  @Override
  public void populateLayer(LayerNode parentNode, Layering layer, HiNode node, int action) {
    if (isEligible(node)) {
      addLayerNodes(layer, node, null, null, null, new ArrayList<HiNode>());
      ((CodemapGrid) layer.getGrid()).refresh();
    }
  }

  /**
   * The two maps hold layer nodes from the previous layout, keyed by string key or SimpleKey, so
   * their state can be reused; either may be null, and then nothing is reused.
   */
  private void addLayerNodes(Layering layer, HiNode node,
                             Map<Object, LayerNode> existingNodes, Map<Object, LayerNode> existingOrphans,
                             ArrayList<HiNode> additionalExpansions, ArrayList<HiNode> nodesWhichShouldBeExpanded) {

    // firstly, check for runtime grid in a namespace
    if (node.getChildCount() > 0) {
      // The loop stops at the first GridNode child, so testNode ends as that node or as null.
      HiNode testNode = null;

      for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
        HiNode n = (HiNode) iter.next();

        if (n instanceof GridNode) {
          testNode = n;
          break;
        } else
          testNode = null;
      }

      // it's a node with a grid sub-node
      if (testNode instanceof GridNode) {
        // The target gets one new layer for each layer of the first grid child's layering, with
        // the same width, so that cells can be found below by their stored layer and node indexes.
        Layering tempLayering = ((GridNode) testNode).getCell().getPlacement().getLayering();
        for (int i = 0; i < tempLayering.getLayerCount(); i++)
          layer.addLayer().setWidth(tempLayering.getLayer(i).getWidth());

        // with that grid node, add sub-layering nodes
        CodemapGrid root = (CodemapGrid) layer.getGrid();

        // Each GridNode child is bound to the layer node at its cell's placement; other children
        // are skipped.
        for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
          HiNode n = (HiNode) iter.next();
          if (n instanceof GridNode) {
            GridNode gridNode = (GridNode) n;
            Layer ln = layer.getLayer(gridNode.getCell().getPlacement().getLayerIndex());
            LayerNode layerNode = ln.getNode(gridNode.getCell().getNodeIndex());

            // if the grid node has only one child, which is a nested grid of the same name
            if (gridNode.getChildren().size() == 1 && gridNode.getChildren().get(0) instanceof NestedGridNode &&
                    gridNode.getChildren().get(0).getName(true).equals(gridNode.getName(true))) {
              // A grid that wraps a single nested grid of the same name is keyed by the nested
              // grid, which is first given its parent grid node.
              NestedGridNode p = (NestedGridNode) gridNode.getChildren().get(0);
              p.setParentGridNode(gridNode);

              String key = NodeKeys.keyOf(p);

              layerNode.setElementKey(new ElementKey(key, p));

              // The node map lets later lookups go from a view node to its layer node.
              root.getNodeMap().put(p, layerNode);

              // if found, show old layering for the same grid
              LayerNode actualNode = null;
              // From an earlier node with the same key, only the expansion state is carried over.
              if (existingNodes != null)
                actualNode = existingNodes.get(key);
              if (actualNode != null) {
                layerNode.setExpanded(actualNode.isExpanded());
              }
            } else if (gridNode.getCell().getGridElement() != null) {
              // re-use grid...
              String key = NodeKeys.keyOf(gridNode);

              layerNode.setElementKey(new ElementKey(key, gridNode));

              root.getNodeMap().put(gridNode, layerNode);

              // if found, show old layering for the same grid
              LayerNode actualNode = null;
              if (existingNodes != null)
                actualNode = existingNodes.get(key);
              if (actualNode != null) {
                layerNode.setExpanded(actualNode.isExpanded());
              }
            } else {
              // A cell without a grid element gets only a label key and no node-map entry.
              layerNode.setSimpleKey(new SimpleKey(gridNode.getLabel()));
            }

            // set some appearance properties
            layerNode.setName(gridNode.getCell().getName());

            layerNode.setColor(gridNode.getCell().getColor());
            layerNode.setTextColor(gridNode.getCell().getTextColor());
            layerNode.setFont(gridNode.getCell().getFont(false));
            layerNode.setBorder(gridNode.getCell().getBorder(false));
            layerNode.setDescription(gridNode.getCell().getDescription());
            layerNode.setShape(gridNode.getCell().getShape());
            // This step can set pinning but never clears it.
            if (gridNode.getCell().isPinned()) layerNode.setPinned(gridNode.getCell().isPinned());

            // recursively adding sub-layers
            if (gridNode.getCell().hasSubLayering())
              addLayerNodes(layerNode.getSubLayering(), gridNode, existingNodes, existingOrphans, additionalExpansions, nodesWhichShouldBeExpanded);
          }
        }
        // A node with grid children is fully described by them, so no graph is built for it.
        return;
      }
    }

    // Default behavior: pick the graph for this node from the configured graph builders

    Layering layering = layer.getGrid().getModel();

    Graph g = null;

    // Without builders, the node's own graph is used. Nodes reporting isDres use the dres builder.
    // An IntroClusterGraphBuilder also falls back to the node's own graph, and any other builder
    // builds the graph itself.
    if (layering.getGraphBuilders() == null) {
      // no builders configured - rely on whatever .getGraph gives us back
      g = node.getGraph(false);
    } else if (node.isDres()) {
      g = layering.getGraphBuilders().dresBuilder.buildGraph(node);
    } else if (layering.getGraphBuilders().graphBuilder instanceof ContainmentGraphBuilder) {
      g = layering.getGraphBuilders().graphBuilder.buildGraph(node);
    } else if (layering.getGraphBuilders().graphBuilder instanceof IntroClusterGraphBuilder) {
      g = node.getGraph(false);
    } else {
      g = layering.getGraphBuilders().graphBuilder.buildGraph(node);
    }

    // avoid empty nodes
    if (g.getNodeCount() == 0) return;

    // Records whether the aggregates were laid out; if so, they replace the plain layout below.
    boolean orphansRun = false;


    // A flattened layering splits the graph into aggregates. With one aggregate or none, the whole
    // graph is laid out normally.
    if (layering.isFlattened()) {
      OrphanAggregator ca = ((CodemapRuntime) layering).aggregate(g, node);

      // For example, three aggregates give one new layer of three group nodes, and each node's
      // sub-layering holds its aggregate's graph.
      if (ca.aggregates.size() > 1) {

        Layer ln = null;

        // add orphan groups
        for (int i = 0; i < ca.aggregates.size(); i++) {
          Aggregate aggregate = ca.aggregates.get(i);
          Graph subGraph = aggregate.getGraph();

          if (ln == null) {
            ln = layer.addLayer();
          }

          LayerNode layerNode = ln.addNode();
          // Type codes 1, 2 and 3 give the OrphanGroup, Orphan and Tangle keys; any other code
          // leaves the node without a simple key.
          if (aggregate.getType().getCode() == 1)
            layerNode.setSimpleKey(new SimpleKey("OrphanGroup"));
          else if (aggregate.getType().getCode() == 2)
            layerNode.setSimpleKey(new SimpleKey("Orphan"));
          else if (aggregate.getType().getCode() == 3)
            layerNode.setSimpleKey(new SimpleKey("Tangle"));
          layerNode.setName(aggregate.getName());
          // Group nodes start expanded so that their contents are laid out and visible.
          layerNode.setExpanded(true);

          orphansRun = true;

          // recursively adding sub-layers
          addGraphNodes(subGraph, layerNode.getSubLayering(), existingNodes, existingOrphans, additionalExpansions, nodesWhichShouldBeExpanded);
        }
      }
    }

    // now proceed normally
    if (!orphansRun) {
      addGraphNodes(g, layer, existingNodes, existingOrphans, additionalExpansions, nodesWhichShouldBeExpanded);
    }
  }

  private void addGraphNodes(Graph graph, Layering layer,
                             Map<Object, LayerNode> existingNodes, Map<Object, LayerNode> existingOrphans,
                             ArrayList<HiNode> additionalExpansions, ArrayList<HiNode> nodesWhichShouldBeExpanded) {

    // Nodes the view filter excludes are hidden before the containment tree is built over the
    // layering's root graph.
    FilteredGraph slg = new FilteredGraph(graph, false);


    slg.setFilter(viewFilter);

    CodemapGrid root = (CodemapGrid) layer.getGrid();

    // build containment tree
    Layering layering = root.getModel();
    ContainmentTree gt = new ContainmentTree(slg, layering.getRootGraph());
    TreeNode rootNode = gt.getRoot();

    addGraphNodesRecursive(rootNode, layer, existingNodes, existingOrphans, additionalExpansions, nodesWhichShouldBeExpanded, root);
  }

  private void addGraphNodesRecursive(TreeNode treeNode,
                                      Layering layer,
                                      Map<Object, LayerNode> existingNodes, Map<Object, LayerNode> existingOrphans,
                                      ArrayList<HiNode> additionalExpansions, ArrayList<HiNode> nodesWhichShouldBeExpanded, CodemapGrid root) {

    Layer ln;


    // The tree node's graph is split into levels by the standard sort policy; each level becomes
    // one layer.
    Graph graph = treeNode.getGraph();

    // sort them according to constraints
    LevelSorter sorter = new LevelSorter(graph, SortPolicy.standard());

    // and now add leaf nodes
    for (int i = 0; i < sorter.getLevelCount(); i++) {
      Level level = sorter.getLevel(i);

      // The layer is created only when a level's first vertex is placed, so a level with no
      // vertices adds no layer.
      ln = null;

      for (int j = 0; j < level.size(); j++) {
        TreeVertex v = (TreeVertex) level.get(j).content;
        HiNode node = null;
        LayerNode layerNode = null;         // node for which we're adding leaf nodes

        // if .getElement is null that means this is a generated node
        if (v.getElement() != null) {
          // A vertex with an element stands for a real view node and is looked up by its string
          // key. A vertex without one is a generated container, looked up by its label and forced
          // expanded when reused.
          node = GraphUtils.toNode(level.get(j).content);

          if (existingNodes != null) {
            String key = NodeKeys.keyOf(node);
            layerNode = existingNodes.get(key);
            // Removing the reused node from the map keeps a later vertex from claiming it again.
            if (layerNode != null)
              existingNodes.remove(key);
          }
        } else {
          SimpleKey key = new SimpleKey(v.getContainer().getLabel());
          if (existingNodes != null) {
            layerNode = existingNodes.get(key);
            if (layerNode != null) {
              existingNodes.remove(key);
              layerNode.setExpanded(true);
            }
          }
        }

        if (ln == null) {
          ln = layer.addLayer();
        }

        // create a new node unless an existing one was found
        if (layerNode == null) {
          // A new node starts expanded only if it equals an entry of nodesWhichShouldBeExpanded;
          // for a generated container the node is null, so it never matches.
          layerNode = ln.addNode();
          // expand pre-selected nodes
          boolean expand = false;
          if (nodesWhichShouldBeExpanded != null) {
            for (Iterator it = nodesWhichShouldBeExpanded.iterator(); it.hasNext();) {
              HiNode n = (HiNode) it.next();
              if (n != null && n.equals(node)) {
                expand = true;
                break;
              }
            }
          }
          layerNode.setExpanded(expand);
        } else
          ln.insertNode(ln.getWidth(), layerNode);

        if (node != null) {

          // map by key
          String key = NodeKeys.keyOf(node);

          // A real node is bound to its key, and the node map gets an entry for it.
          layerNode.setElement(key, node);

          root.getNodeMap().put(node, layerNode);

          layerNode.setName(node.getName(false));

          // apply the orphan state
          if (existingOrphans != null) {
            // A node that showed orphans before has its orphan display toggled once for each
            // condition that holds: its parent is a group, and it is expanded.
            LayerNode o = existingOrphans.get(key);
            if (o != null) {
              if (layerNode.getParentNode() != null && layerNode.getParentNode().isGroup())
                layerNode.toggleOrphans();       // assume it belongs to an orphan unit
              if (layerNode.isExpanded())
                layerNode.toggleOrphans();       // if it is an orphan | orphangroup itself
            }
          }


          // Nodes listed as additional expansions have their orphan display toggled once more.
          if (additionalExpansions != null && additionalExpansions.contains(node)) {
            layerNode.toggleOrphans();
          }

          // Only an expanded node with a key descends: addLayerNodes fills its sub-layering from
          // the view node, which is how the recursion goes deeper. Any other node is collapsed.
          if (layerNode.isExpanded() && layerNode.getKey() != null) {
            // next layer, please!
            layerNode.setExpandable(true);
            layerNode.setExpanded(true);  // because it's likely they want to see what's going on in this node (rather than to click to expand!)
            addLayerNodes(layerNode.getSubLayering(), node, existingNodes, existingOrphans, additionalExpansions, nodesWhichShouldBeExpanded);
          } else
            layerNode.collapse();
        } else {
          // generated container node
          layerNode.setName("(" + v.getDisplayName() + ")");
          // A generated container is named in parentheses and always expanded, and the tree vertex
          // itself is walked as a TreeNode.
          layerNode.setSimpleKey(new SimpleKey(v.getContainer().getLabel()));
          layerNode.setExpanded(true);

          addGraphNodesRecursive((TreeNode) v, layerNode.getSubLayering(), existingNodes, existingOrphans, additionalExpansions, nodesWhichShouldBeExpanded, root);
        }
      }
    }
  }

  /**
   * Unless options turn state-keeping off, every current node is recorded before the reset. Group
   * nodes go under their own key, and nodes whose view node has a grid go under that node's key.
   * Those showing orphans also go into the orphan map. A null options keeps state and passes no
   * expansion lists.
   */
  public void buildLayering(Layering layer, HiNode node, LayeringOptions options) {
    ((CodemapGrid) layer.getGrid()).getNodeMap().clear();

    Map<Object, LayerNode> existingNodes = new HashMap<Object, LayerNode>();
    Map<Object, LayerNode> existingOrphans = new HashMap<Object, LayerNode>();

    if (options == null || (options != null && options.isPreservingState())) {
      List<LayerNode> nodeList = layer.getNodes(true);

      for (LayerNode o : nodeList) {

        // Restored before its key and flags are read.
        o.restore();   // recover from disposal
        if (o.isGroup())
        {
          existingNodes.put(o.getKey(), o);
          if (o.isShowingOrphans()) {
            existingOrphans.put(o.getKey(), o);
          }
        } else {
          // for grid nodes
          if (o.getKey() != null && o.getKey().getNode() != null) {
            HiNode n = o.getKey().getNode();
            if (n.hasGrid())
            {
              existingNodes.put(NodeKeys.keyOf(n), o);
              if (o.isShowingOrphans())
                existingOrphans.put(NodeKeys.keyOf(n), o);
            }
          }
        }
      }
    }

    // The reset comes only after the maps are filled, because the loop above reads the nodes this
    // removes.
    layer.reset();

    addLayerNodes(layer, node, existingNodes, existingOrphans, (options != null ? options.getAdditionalExpansions() : null), (options != null ? options.getNodesToExpand() : null));

    ((CodemapGrid) layer.getGrid()).refresh();
  }

}
