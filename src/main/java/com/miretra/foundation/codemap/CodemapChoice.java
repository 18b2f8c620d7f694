package com.miretra.foundation.codemap;

/**
 * One of the values a codemap setting takes (a partitioning, a slice, a level of detail): its
 * name and number.
 */
public class CodemapChoice {

  private final String name;

  public final int value;

  public CodemapChoice(String name, int value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
