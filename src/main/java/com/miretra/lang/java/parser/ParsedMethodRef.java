package com.miretra.lang.java.parser;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MethodDescriptor;

/**
 * A reference from code to a method; special references are constructor, private and super
 * calls.
 */
public class ParsedMethodRef extends ParsedMember {

  private final String name;

  private final MethodDescriptor descriptor;

  private final boolean special;

  public ParsedMethodRef(ClassName owner, String name, MethodDescriptor descriptor,
      boolean special) {
    super(owner);
    this.name = name;
    this.descriptor = descriptor;
    this.special = special;
  }

  public String getName() {
    return name;
  }

  public MethodDescriptor getDescriptor() {
    return descriptor;
  }

  public boolean isSpecial() {
    return special;
  }
}
