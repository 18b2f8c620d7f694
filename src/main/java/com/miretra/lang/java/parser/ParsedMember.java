package com.miretra.lang.java.parser;

import com.miretra.lang.java.ClassName;

/**
 * A reference from code to a class; its subtypes refer to a field or a method of the class.
 */
public class ParsedMember {

  private final ClassName owner;

  public ParsedMember(ClassName owner) {
    this.owner = owner;
  }

  public ClassName getOwner() {
    return owner;
  }
}
