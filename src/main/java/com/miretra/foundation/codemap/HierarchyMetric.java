/*
 * Weights a graph node by packing its arch node's metrics 2 and 3 into one int with IntPacker; a
 * value with no arch node weighs 0.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.runtime.WeightPropagator;
import com.miretra.util.IntPacker;

public class HierarchyMetric extends WeightPropagator {

    @Override
    public int weightOf(Object graphNode) {
        ArchNode node = com.miretra.foundation.GraphUtils.toArchNode(graphNode);
        if (node != null) {
            int result = 0;
            result = IntPacker.pack(result, 2, node.getMetric(2));
            result = IntPacker.pack(result, 3, node.getMetric(3));
            return result;
        }
        return 0;
    }

}
