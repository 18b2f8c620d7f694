package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.GraphNode;

/**
 * Tells members that a class declares from those it only inherits.
 */
public class InheritanceResolver {

  /**
   * Marks a member node as inherited when its class was read from the classpath but the member
   * was only referenced through it.
   *
   * @param mark whether to mark (true) or clear (false) the inherited state found
   */
  public static void resolve(GraphNode node, boolean mark) {
    if (!(node.element instanceof MemberNode)) {
      return;
    }
    MemberNode member = (MemberNode) node.element;
    GraphNode cn = node.getGraph().getClassNode(member.getClassName());
    boolean inherited = member.isExternal() && cn != null && ((ClassNode) cn.element).getStatus() == 0;
    member.setInherited(mark && inherited);
  }
}
