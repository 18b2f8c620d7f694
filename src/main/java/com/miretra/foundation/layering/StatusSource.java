package com.miretra.foundation.layering;

/**
 * Tells what keeps a layering from being laid out.
 */
public interface StatusSource {

  /** The status text, or null when all is well. */
  String getStatus(LayeringOptions options);

  /** The reason the layering is busy or can't be laid out, or null. */
  String isBusy(LayeringOptions options);
}
