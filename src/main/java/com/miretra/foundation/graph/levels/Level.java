package com.miretra.foundation.graph.levels;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a sorted graph: the elements of its nodes.
 */
public class Level {

  private final List<Entry> entries = new ArrayList<Entry>();

  void add(Object content) {
    entries.add(new Entry(content));
  }

  public int size() {
    return entries.size();
  }

  public Entry get(int index) {
    return entries.get(index);
  }

  /**
   * A node of a level, given by its element.
   */
  public static class Entry {

    public final Object content;

    Entry(Object content) {
      this.content = content;
    }
  }
}
