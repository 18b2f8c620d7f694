/*
 * A layering runtime whose top-level nodes are wired together from the dependency links of the
 * carriers their cells target. connectGeneratedEdges maps each top node by id, gathers the
 * non-synthetic links of each carrier's layering, switches strict mode on only if any link was
 * found, and recreates each link between mapped nodes. getNode turns a target into an arch node,
 * walks up its parents to the first cached layer node and attaches the graph node to it when it is
 * not yet attached. A root arch node can be stored for callers.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.CarrierNode;
import com.miretra.foundation.layering.runtime.CarrierRuntime;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.runtime.LayeringRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class GeneratedMap extends LayeringRuntime {
	
	
	
	/**
	 * Stays null until setRootNode is called.
	 */
	private ArchNode root=null;
	public void setRootNode(ArchNode root) {
		this.root=root;
	}
	public ArchNode getRootNode() {
		return this.root;
	}

    /**
     * isStrict reports this flag, not the value passed to setStrict in the constructor, so the map
     * is strict only once generated edges exist.
     */
    private boolean generated=false;
    
    final CodemapRuntime owner;

    protected GeneratedMap(CodemapRuntime owner, LayeringContext context) {
        super(context);
        this.owner = owner;
        setLabel("Generated from map");
        setStrict(false);
    }
    public void setGenerated(boolean x) {
        this.generated = x;
    }
    @Override
    protected boolean isStrict() {
        return generated;
    }

    public void connectGeneratedEdges() {
        List<LayerNode> topNodes = collectNodes(true, false);
        Map mapping = new HashMap();
        List<LayerLink> edges = new ArrayList<LayerLink>();
        for (LayerNode n: topNodes) {
            mapping.put(n.getId(), n);
            CarrierRuntime carrier = null;
            if (n.getCell() != null && n.getCell().getTarget() instanceof CarrierRuntime) {
                carrier = (CarrierRuntime) n.getCell().getTarget();
            }
            // A CarrierNode target contributes the runtime it carries, so both kinds of cell
            // target feed the same edge list.
            if (n.getCell() != null && n.getCell().getTarget() instanceof CarrierNode) {
                carrier = ((CarrierNode) n.getCell().getTarget()).getCarried();
            }
            if (carrier != null) {
                for (Iterator<LayerLink> it = carrier.getLayering().dependencyIterator(); it.hasNext(); ) {
                    LayerLink link = it.next();
                    if (!((DependencyLink) link).isSynthetic()) {
                        edges.add(link);
                    }
                }
            }
        }
        // For example, top nodes whose carriers yield only synthetic links leave the map
        // non-strict.
        setGenerated(edges.size() > 0);
        Map linked = new HashMap();
        for (LayerLink e: edges) {
            // Link ends are matched to top nodes by id; a link whose source or target is not a top
            // node is dropped.
            LayerNode fromNode = (LayerNode) mapping.get(e.getSource().getId());
            LayerNode toNode = (LayerNode) mapping.get(e.getTarget().getId());
            if (fromNode != null && toNode != null) {
                // Each source's links are reset only the first time it is seen here, so earlier
                // generated edges from that source are kept while older links are cleared.
                if (linked.get(fromNode.getId()) == null) {
                    linked.put(fromNode.getId(), fromNode);
                    fromNode.resetAll();
                }
                // Repeated edges between the same pair reuse one link, and the last edge's
                // weight wins.
                fromNode.getOrCreateLink(toNode).setWeight(((DependencyLink) e).getWeight());
            }
        }
    }
    
    @Override
    protected void resetAll() {
        // Clears with reset(false).
        reset(false);
    }
    
    @Override
    public LayerNode getNode(Object target) {
        // Returns null when the target maps to no arch node or no ancestor is cached.
        LayerNode node = findNodeFor(GraphUtils.toArchNode(target), this, null);

        if (node != null && target instanceof GraphNode) {
            GraphNode n2 = (GraphNode) target;
            if (!node.hasNode(n2)) {
                node.attachNode(n2);
            }
        }

        return node;
    }
    
    
    /**
     * Walks up from the target through its parents and returns the first cached layer node.
     */
    private LayerNode findNodeFor(ArchNode target, Layering model, LayerNode parent) {

        if (target == null) return null;

        ArchNode node = target;
        LayerNode found = null;
        // The walk stops at the first ancestor with a cached node: a class with no entry inside a
        // cached package resolves to the package's node.
        while (node != null) {
            Object hit = cache.get(node);
            if (hit instanceof LayerNode) {
                found = (LayerNode) hit;
                break;
            }
            node = node.getParent();
        }

        if (found == null) {
            return null;
        }

        return found;
    }
    
   
	@Override
	protected Map getNamedNodes() {
		return null;
	}
	@Override
	public Element toXml(int depth) {

	    return super.toXml(depth);
	}
	
	
}
