package com.miretra.foundation.hiView.grouping;

import com.miretra.foundation.xb.PackageItem;

/**
 * The key of a package in a model and its views: the qualified package name.
 */
public final class PackageKey implements PackageItem {

  private final String name;

  public PackageKey(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public Object getPackageKey() {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PackageKey && ((PackageKey) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
