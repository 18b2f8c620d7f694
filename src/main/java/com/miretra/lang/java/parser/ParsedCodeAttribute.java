package com.miretra.lang.java.parser;

/**
 * The code of a method: its length in bytes, complexity and references.
 */
public class ParsedCodeAttribute {

  private final int length;

  private final int complexity;

  private final int extendedComplexity;

  private final ParsedReferences references;

  public ParsedCodeAttribute(int length, int complexity, int extendedComplexity,
      ParsedReferences references) {
    this.length = length;
    this.complexity = complexity;
    this.extendedComplexity = extendedComplexity;
    this.references = references;
  }

  public int getLength() {
    return length;
  }

  /**
   * @param extended whether exception handlers count as well as branches
   * @return one plus the number of decision points
   */
  public int getComplexity(boolean extended) {
    return extended ? extendedComplexity : complexity;
  }

  public ParsedReferences getReferences() {
    return references;
  }
}
