package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Layering;

/**
 * A cell target that carries a layering of its own.
 */
public interface CarrierRuntime {

  Layering getLayering();
}
