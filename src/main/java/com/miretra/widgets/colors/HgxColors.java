package com.miretra.widgets.colors;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.OptionSet;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The colours of the diagrams by name; the options may override them (<code>name=#rrggbb</code>).
 */
public final class HgxColors {

  private static final Map<String, Color> colors = new HashMap<>();

  private HgxColors() {
  }

  /**
   * Takes the colours set in an options section.
   */
  public static void load(OptionSet section) {
    for (Map.Entry<String, String> e : section.getValues().entrySet()) {
      try {
        colors.put(e.getKey(), Color.decode(e.getValue()));
      } catch (NumberFormatException ex) {
        HeadwayLogger.warning("Bad colour " + e.getKey() + "=" + e.getValue());
      }
    }
  }

  /**
   * The colour of that name, or the given default.
   */
  public static Color get(String name, Color defaultColor) {
    Color c = colors.get(name);
    return c != null ? c : defaultColor;
  }
}
