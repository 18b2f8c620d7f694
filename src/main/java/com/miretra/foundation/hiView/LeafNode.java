package com.miretra.foundation.hiView;

/**
 * A view node that stands for one item however the view is cut.
 */
public interface LeafNode {
}
