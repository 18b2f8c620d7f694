/*
 * Records one field access found in method code: the owning class kept by the superclass, plus the
 * field's name and its type built from the descriptor.
 */
package com.miretra.lang.java.parser;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.TypeReference;

/**
 * A reference from code to a field.
 */
public class ParsedFieldRef extends ParsedMember {

  private final String name;

  private final TypeReference type;

  public ParsedFieldRef(ClassName owner, String name, TypeReference type) {
    super(owner);
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public TypeReference getType() {
    return type;
  }
}
