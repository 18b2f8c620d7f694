package com.miretra.util.title;

import java.util.EventObject;

/**
 * A title changed; the source is what carries the title.
 */
public class TitleEvent extends EventObject {

  public TitleEvent(Object source) {
    super(source);
  }
}
