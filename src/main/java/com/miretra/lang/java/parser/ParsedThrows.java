package com.miretra.lang.java.parser;

import com.miretra.lang.java.ClassName;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The exception types a class, field or method deals with: the types it catches (implicit) and
 * the types it declares.
 */
public class ParsedThrows {

  private final Set<ClassName> caught = new LinkedHashSet<ClassName>();

  private final Set<ClassName> declared = new LinkedHashSet<ClassName>();

  public void addCaught(ClassName type) {
    caught.add(type);
  }

  public void addDeclared(ClassName type) {
    declared.add(type);
  }

  /**
   * @param withDeclared whether the declared exceptions are given too, not only the caught ones
   */
  public ClassName[] getClassNames(boolean withDeclared) {
    Set<ClassName> all = new LinkedHashSet<ClassName>(caught);
    if (withDeclared) {
      all.addAll(declared);
    }
    return all.toArray(new ClassName[0]);
  }
}
