package com.miretra.widgets.icons;

import com.miretra.util.ResourceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the program's icons by name under a resource folder.
 */
public class IconFinder {

  private final ResourceLocator locator;
  private final Map<String, FoundIcon> icons = new HashMap<>();

  public IconFinder(ResourceLocator locator) {
    this.locator = locator;
  }

  /**
   * The icon of that name (a path under the folder); a missing image gives a blank icon.
   */
  public FoundIcon getIcon(String name) {
    return icons.computeIfAbsent(name, n -> new FoundIcon(locator, n));
  }
}
