package com.miretra.util;

/**
 * A failure while walking or answering a tree of nodes; unchecked, so request handlers may throw
 * it anywhere.
 */
public class TreeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public TreeException(String message) {
    super(message);
  }
}
