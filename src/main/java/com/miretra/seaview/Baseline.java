package com.miretra.seaview;

/**
 * What the open project is compared to: an earlier snapshot of it.
 */
public interface Baseline {

  String getName();
}
