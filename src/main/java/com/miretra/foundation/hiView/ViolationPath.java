package com.miretra.foundation.hiView;

/**
 * The dependencies a violation goes through, from the one that causes it (entry 0) up.
 */
public class ViolationPath {

  private final Entry[] entries;

  public ViolationPath(NodePair... dependencies) {
    entries = new Entry[dependencies.length];
    for (int i = 0; i < dependencies.length; i++) {
      entries[i] = new Entry(dependencies[i]);
    }
  }

  /** The entry of the index, or null past the end. */
  public Entry getEntry(byte index) {
    return index < entries.length ? entries[index] : null;
  }

  /**
   * One step of a violation path: a dependency between two view nodes.
   */
  public static class Entry {

    private final NodePair dependency;

    Entry(NodePair dependency) {
      this.dependency = dependency;
    }

    public NodePair getDependency() {
      return dependency;
    }
  }
}
