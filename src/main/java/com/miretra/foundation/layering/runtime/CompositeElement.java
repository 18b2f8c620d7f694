package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.ArchNode;

/**
 * An element made of the parts of another node, which owns it.
 */
public interface CompositeElement {

  ArchNode getOwner();
}
