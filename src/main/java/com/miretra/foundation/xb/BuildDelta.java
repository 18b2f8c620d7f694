package com.miretra.foundation.xb;

import java.util.ArrayList;
import java.util.List;

/**
 * What changed in a model since the build before, by qualified names: the items and the
 * dependencies ("a -> b") added and removed.
 */
public class BuildDelta {

  public final List<String> addedItems = new ArrayList<String>();

  public final List<String> removedItems = new ArrayList<String>();

  public final List<String> addedDependencies = new ArrayList<String>();

  public final List<String> removedDependencies = new ArrayList<String>();
}
