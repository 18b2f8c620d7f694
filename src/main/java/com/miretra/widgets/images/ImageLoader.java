package com.miretra.widgets.images;

import com.miretra.util.ResourceLocator;

/**
 * Where the program's images are loaded from.
 */
public class ImageLoader {

  private final ResourceLocator locator;

  public ImageLoader(ResourceLocator locator) {
    this.locator = locator;
  }

  public ResourceLocator getLocator() {
    return locator;
  }
}
