/*
 * Writes an info log line with the current node count each time a layering it listens to reports a
 * change.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.logging.HeadwayLogger;

/**
 * Logs each new layout of a codemap.
 */
public class CodemapListener implements LayeringListener {

  @Override
  public void layeringChanged(Layering layering) {
    HeadwayLogger.info("Codemap laid out: " + layering.getNodes().size() + " nodes");
  }
}
