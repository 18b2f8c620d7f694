package com.miretra.foundation.layering.runtime;

/**
 * A cell target that stands for a carrier.
 */
public interface CarrierNode {

  CarrierRuntime getCarried();
}
