package com.miretra.widgets.icons;

import com.miretra.util.ResourceLocator;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon found by name: its image, or a blank 16x16 one when the image is missing.
 */
public class FoundIcon {

  private final ImageIcon icon;
  private ImageIcon disabled;

  FoundIcon(ResourceLocator locator, String name) {
    ImageIcon found = null;
    try {
      URL url = locator.getUrl(name);
      found = new ImageIcon(url);
      if (found.getIconWidth() <= 0)
        found = null;
    } catch (Exception e) {
      // a missing image is blank
    }
    icon = found != null ? found : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  /**
   * @param disabled the greyed form
   */
  public ImageIcon getImageIcon(boolean disabled) {
    if (!disabled)
      return icon;
    if (this.disabled == null)
      this.disabled = new ImageIcon(javax.swing.GrayFilter.createDisabledImage(icon.getImage()));
    return this.disabled;
  }
}
