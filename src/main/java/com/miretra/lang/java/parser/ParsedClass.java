/*
 * Holds what the parser reads from one class file. The header values are fixed at construction;
 * methods and fields are then appended as the reader meets them, so counts and indexes follow the
 * order of the addMethod and addField calls. The lists and the exception set all start empty.
 */
package com.miretra.lang.java.parser;

import com.miretra.lang.java.ClassName;

import java.util.ArrayList;
import java.util.List;

/**
 * A class as read from its class file.
 */
public class ParsedClass {

  private final ClassName className;

  private final int accessFlags;

  private final ClassName superClass;

  private final ClassName[] interfaces;

  private final String typeParameters;

  private final List<ParsedMethod> methods = new ArrayList<ParsedMethod>();

  private final List<ParsedField> fields = new ArrayList<ParsedField>();

  /**
   * One set for the class, handed out by getThrows so that callers add caught or declared types to
   * it in place.
   */
  private final ParsedThrows throwz = new ParsedThrows();

  public ParsedClass(ClassName className, int accessFlags, ClassName superClass,
      ClassName[] interfaces, String typeParameters) {
    this.className = className;
    this.accessFlags = accessFlags;
    this.superClass = superClass;
    this.interfaces = interfaces;
    this.typeParameters = typeParameters;
  }

  public ClassName getClassName() {
    return className;
  }

  /** The access flags of the class file (public is 1, interface 0x200, ...). */
  public int getAccessFlags() {
    return accessFlags;
  }

  public boolean isInterface() {
    // Tests only the interface bit, 0x200, so an abstract class without that bit gives false.
    return (accessFlags & 0x200) != 0;
  }

  /** The super class, null for java/lang/Object and modules. */
  public ClassName getSuperClass() {
    return superClass;
  }

  public ClassName[] getInterfaces() {
    return interfaces;
  }

  /** The generic signature of the class, or null. */
  public String getTypeParameters() {
    return typeParameters;
  }

  public void addMethod(ParsedMethod m) {
    methods.add(m);
  }

  public void addField(ParsedField f) {
    fields.add(f);
  }

  public int getMethodCount() {
    return methods.size();
  }

  public ParsedMethod getMethod(int i) {
    return methods.get(i);
  }

  public int getFieldCount() {
    return fields.size();
  }

  public ParsedField getField(int i) {
    return fields.get(i);
  }

  public ParsedThrows getThrows() {
    return throwz;
  }
}
