package com.miretra.foundation.layering;

/**
 * The key of a layer node that stands for no view node (a group, a generated container): its
 * label.
 */
public class SimpleKey extends ElementKey {

  public SimpleKey(String label) {
    super(label);
  }
}
