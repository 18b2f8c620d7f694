package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hiView.EdgeMetrics;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringContext;

import java.util.Iterator;
import java.util.List;


/**
 * Propagates bit-field weights from dependencies to links and up through the layer nodes.
 */

public class WeightPropagator {
    /**
     * Gets the weight for the specified domain object; 0 by default.
     */
    public int weightOf(Object obj) {
        // Subclasses supply the bit mask. With the default 0, only edge weights reach links.
        return 0;
    }
    

    /**
     * Returns the weight associated with a dependency, or 0 if it has no edge.
     */
    public int dependencyWeight(LSRDependency dep) {
        Edge relation = dep.getEdge();
        if(relation != null){
            return EdgeMetrics.weight(relation,0,true);
        }else{
            return 0;
        }
        
    }


    /**
     * Propagates the weights in all layerings of the context.
     */
    public final void propagate(LayeringContext context) {
        propagate(context, null);
    }


    /**
     * Propagates the weights in the specified layering of the context, or in all of them
     * if null is specified.
     */
    public final void propagate(LayeringContext context, Layering comp) {
        // A layering is matched by identity. Null selects every layering of the context.
        for (int a = 0; a < context.layeringCount(); a++) {
            Layering current = context.layeringAt(a);
            if (comp == null || current == comp) {
                propagateLayer(current);
            }
        }
    }


    private void propagateLayer(Layering layer) {
        for (int a = 0; a < layer.layerCount(); a++) {
            Layer layerRow = layer.layerAt(a);
            for (int b = 0; b < layerRow.nodeCount(); b++) {
                LayerNode current = layerRow.nodeAt(b);
                propagateNode(current);
            }
        }
    }


    /**
     * Recomputes the weight of a node from its children, its outgoing links and the objects
     * it represents, and merges it into its parent.
     */
    public final void propagateNode(LayerNode node) {

        // Cleared first, because children merge into this node while its subtree is propagated.
        node.setWeight(0);

        if (node.hasChildren()) propagateLayer(node.getSubLayers());
        // so first the individual links:

        for (Iterator ii = node.getLinks(); ii.hasNext(); ) {
            DependencyLink outgoingLink = (DependencyLink)ii.next();
            propagateLink(outgoingLink);
        }

        // With an element, that element's weight is OR'ed in. Without one, each representative's
        // weight is.
        if (node.getArchNode() != null && node.getArchNode().getElement() != null) {
            node.setWeight(node.getWeight() | weightOf(node.getArchNode().getElement()));
        } else {
            for (Object rep : node.getRepresentatives()) {
                int weight = weightOf(rep);
                node.setWeight(node.getWeight() | weight);
            }
        }

        if (node.getParent() != null) {
            mergeWeights(node, node.getParent());
        }

    }


    /**
     * ORs the weight of the source node into the target node.
     */
    protected final void mergeWeights(LayerNode src, LayerNode trgt) {

        // Bits are only added, never removed. Example: 0b0101 | 0b0011 gives 0b0111.
        trgt.setWeight(trgt.getWeight() | src.getWeight());

    }


    /**
     * Sets the weight of a link to the bit-wise or of the weights of its dependencies.
     */
    public final void propagateLink(DependencyLink link) {

        // Example: dependencies weighing 1 and 4 give 5. No dependencies give 0.
        int weight = 0;

        List deps = link.getDependencyList();
        for (Iterator iii = deps.iterator(); iii.hasNext(); ) {
            weight = weight | dependencyWeight((LSRDependency)iii.next());
        }
        link.setWeight(weight);
    }

}
