package com.miretra.foundation.layering;

/**
 * A change to a layering that an action asks for.
 */
public interface Command {

  /**
   * Makes the change.
   *
   * @return a description of what changed
   */
  String apply();
}
