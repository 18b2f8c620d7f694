package com.miretra.foundation.xb;

/**
 * Thrown when the model would be empty.
 */
public class EmptyBaseException extends BaseException {

  public EmptyBaseException(String message) {
    super(message);
  }
}
