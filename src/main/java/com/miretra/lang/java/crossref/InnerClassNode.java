package com.miretra.lang.java.crossref;

import com.miretra.lang.java.MemberSignature;

/**
 * A nested class seen as a member of its outer class.
 */
public class InnerClassNode extends MemberNode {

  public InnerClassNode(MemberSignature signature) {
    super(signature);
  }
}
