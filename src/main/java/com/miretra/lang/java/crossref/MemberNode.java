package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;

/**
 * The node of a field or method.
 */
public abstract class MemberNode extends ClassNode implements JavaMember {

  public final MemberSignature signature;

  private String genericSignature;

  private boolean inherited;

  protected MemberNode(MemberSignature signature) {
    this.signature = signature;
  }

  @Override
  public Object getId() {
    return signature;
  }

  @Override
  public ClassName getClassName() {
    return signature.getClassName();
  }

  @Override
  public Object getMemberKey() {
    return signature;
  }

  @Override
  public String getQualifiedName() {
    return getClassName().toString().replace('/', '.') + "." + signature.getName();
  }

  /** Whether the member is used through its class but declared by a super type. */
  public boolean isInherited() {
    return inherited;
  }

  public void setInherited(boolean inherited) {
    this.inherited = inherited;
  }

  /** The generic signature, or null. */
  public String getSignature() {
    return genericSignature;
  }

  public void setSignature(String genericSignature) {
    this.genericSignature = genericSignature;
  }
}
