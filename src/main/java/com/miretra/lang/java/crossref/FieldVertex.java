/*
 * The model node of a field, built from its class, its name and its type.
 */
package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;
import com.miretra.lang.java.TypeReference;

/**
 * The node of a field.
 */
public class FieldVertex extends MemberNode {

  public final TypeReference type;

  public FieldVertex(ClassName className, String name, TypeReference type) {
    // The type's string form fills the descriptor slot of the member signature.
    super(new MemberSignature(className, name, type.toString()));
    this.type = type;
  }
}
