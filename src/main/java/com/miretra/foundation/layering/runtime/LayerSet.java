/*
 * A layer set inside a container node that adds totals over its layers: summed cost, summed
 * synthetic counts, one combined dependency list, and a reset of every layer. Each loop walks the
 * layers in index order.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.AbstractLayerSet;

import java.util.ArrayList;
import java.util.List;

public class LayerSet extends AbstractLayerSet implements DependencyHolder {

	public LayerSet(LayerNode container) {
		super(container);
	}

	public Layer getLayer(int layerNum) {
        return super.layerAt(layerNum);
    }

    public int getTotalCost() {
        int total = 0;
        for (int i = 0; i < layers.size(); i++) {
            total += getLayer(i).getTotalCost();
        }
        return total;
    }

    public int getTotalViolations() {
        int total = 0;
        for (int i = 0; i < layers.size(); i++) {
            total += getLayer(i).getSyntheticCount();
        }
        return total;
    }

    @Override
    public List<LSRDependency> getDependencies() {
        // A new list on every call, so callers may change it without touching the layers.
        List deps = new ArrayList();
        for (int l = 0; l < layers.size(); l++) deps.addAll(getLayer(l).getDependencies());
        return deps;
    }
    
    void resetAll() {
        for (int l = 0; l < layers.size(); l++) getLayer(l).reset();
    }
    
}
