package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.xb.ModelNode;
import com.miretra.lang.java.ClassName;

/**
 * An element of the Java model graph: a class, a member, a project or a location. It is its own
 * key: the graph holds it under {@link #getId()}.
 * <p>
 * Status: 0 read from the classpath, 1 only referenced, 2 failed to parse, 3 found under another
 * name than the one it declares.
 */
public abstract class ClassNode implements Graph.Keyed, ModelNode {

  /** Access flags of the class file, plus bit 1 on the members of a public class. */
  public int flags;

  private byte status = 1;

  public ClassNode getKey() {
    return this;
  }

  @Override
  public abstract Object getId();

  /** The class of the element, or null for a project or location. */
  public abstract ClassName getClassName();

  public byte getStatus() {
    return status;
  }

  public void setStatus(byte status) {
    this.status = status;
  }

  public int getFlags() {
    return flags;
  }

  public boolean hasFlag(int flag) {
    return (flags & flag) != 0;
  }

  /** Whether the element was read from the classpath but is neither public nor protected. */
  public boolean isUnexported() {
    return status == 0 && (flags & 0x0005) == 0;
  }

  @Override
  public boolean isExternal() {
    return status == 1;
  }

  @Override
  public boolean isSuppressed() {
    return status >= 2;
  }

  @Override
  public String toString() {
    return String.valueOf(getId());
  }
}
