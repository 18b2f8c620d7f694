/*
 * Describes one declared field: its name, type, generic signature and access flags are fixed at
 * construction, and each field owns its own exception set, created empty, which callers fill
 * through getThrows.
 */
package com.miretra.lang.java.parser;

import com.miretra.lang.java.TypeReference;

/**
 * A field declared by a parsed class.
 */
public class ParsedField {

  private final String name;

  private final TypeReference type;

  private final String signature;

  private final int accessFlags;

  private final ParsedThrows throwz = new ParsedThrows();

  public ParsedField(String name, TypeReference type, String signature, int accessFlags) {
    this.name = name;
    this.type = type;
    this.signature = signature;
    this.accessFlags = accessFlags;
  }

  public String getName() {
    return name;
  }

  public TypeReference getType() {
    return type;
  }

  /** The generic signature, or null. */
  public String getSignature() {
    return signature;
  }

  /**
   * The raw flag word as stored in the class file; no bits are decoded here.
   */
  public int getAccessFlags() {
    return accessFlags;
  }

  public ParsedThrows getThrows() {
    return throwz;
  }
}
