package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;
import com.miretra.lang.java.MethodDescriptor;

/**
 * The node of a method, with the size and complexity of its code.
 */
public class MethodVertex extends MemberNode {

  public int complexity;

  public int extendedComplexity;

  public int codeLength;

  public MethodVertex(ClassName className, String name, MethodDescriptor descriptor) {
    super(new MemberSignature(className, name, descriptor.toString()));
  }
}
