package com.miretra.foundation.codemap;

/**
 * A codemap request that can't be served: its message and the class that refused it.
 */
public class ActionException extends Exception {

  private final String source;

  public ActionException(String message, String source) {
    super(message);
    this.source = source;
  }

  public String getSource() {
    return source;
  }
}
