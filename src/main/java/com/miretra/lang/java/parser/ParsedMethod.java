/*
 * Describes one declared method. Everything but the code is fixed at construction. The code
 * attribute is set afterwards, once the reader has finished the method body, so it stays null
 * until then and for methods with no code. The exception set is passed in rather than created
 * here, so the parser can fill it with declared types first and add caught types later.
 */
package com.miretra.lang.java.parser;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.TypeReference;

/**
 * A method declared by a parsed class.
 */
public class ParsedMethod {

  private final String name;

  private final MethodDescriptor descriptor;

  private final String signature;

  private final int accessFlags;

  private final TypeReference returnType;

  private final TypeReference[] argumentTypes;

  private final ClassName[] exceptions;

  private final ParsedThrows throwz;

  private ParsedCodeAttribute codeAttribute;

  public ParsedMethod(String name, MethodDescriptor descriptor, String signature,
      int accessFlags, TypeReference returnType, TypeReference[] argumentTypes,
      ClassName[] exceptions, ParsedThrows throwz) {
    this.name = name;
    this.descriptor = descriptor;
    this.signature = signature;
    this.accessFlags = accessFlags;
    this.returnType = returnType;
    this.argumentTypes = argumentTypes;
    this.exceptions = exceptions;
    this.throwz = throwz;
  }

  public String getName() {
    return name;
  }

  public MethodDescriptor getDescriptor() {
    return descriptor;
  }

  /** The generic signature, or null. */
  public String getSignature() {
    return signature;
  }

  public int getAccessFlags() {
    return accessFlags;
  }

  public TypeReference getReturnType() {
    return returnType;
  }

  public TypeReference[] getArgumentTypes() {
    return argumentTypes;
  }

  /** The declared exceptions. */
  public ClassName[] getExceptions() {
    return exceptions;
  }

  /** The code, or null for an abstract or native method. */
  public ParsedCodeAttribute getCodeAttribute() {
    return codeAttribute;
  }

  /**
   * Called by the code visitor when the method body ends; a second call replaces the first.
   */
  public void setCodeAttribute(ParsedCodeAttribute codeAttribute) {
    this.codeAttribute = codeAttribute;
  }

  public ParsedThrows getThrows() {
    return throwz;
  }
}
