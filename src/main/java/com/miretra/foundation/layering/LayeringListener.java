package com.miretra.foundation.layering;

/**
 * Told when a layering has been laid out again.
 */
public interface LayeringListener {

  void layeringChanged(Layering layering);
}
