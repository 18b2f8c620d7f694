package com.miretra.foundation.xb;

/**
 * An item carried by a node of the model graph.
 */
public interface ModelItem {
}
