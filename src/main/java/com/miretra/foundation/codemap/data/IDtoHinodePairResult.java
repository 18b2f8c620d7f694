package com.miretra.foundation.codemap.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the nodes of a view by path, as they travel in JSON.
 */
public class IDtoHinodePairResult implements Serializable {

  private final List<Entry> nodes = new ArrayList<Entry>();

  public void add(String path, Long id, String name) {
    nodes.add(new Entry(path, id, name));
  }

  private static class Entry implements Serializable {
    final String path;
    final Long id;
    final String name;

    Entry(String path, Long id, String name) {
      this.path = path;
      this.id = id;
      this.name = name;
    }
  }
}
