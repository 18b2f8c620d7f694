package com.miretra.util.space;

/**
 * An object that visits the entries of a space.
 *
 */
public interface SpaceVisitor {

    /**
     * Visit a space entry.
     */
    public void visit(SpaceEntry entry);

}
