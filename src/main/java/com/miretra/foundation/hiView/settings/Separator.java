package com.miretra.foundation.hiView.settings;

/**
 * The character between the parts of qualified names.
 */
public class Separator {

  private final char id;

  public Separator(char id) {
    this.id = id;
  }

  public char getId() {
    return id;
  }

  @Override
  public String toString() {
    return String.valueOf(id);
  }
}
