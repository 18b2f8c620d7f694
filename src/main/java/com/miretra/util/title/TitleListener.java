package com.miretra.util.title;

/**
 * Told when a title changes.
 */
public interface TitleListener {

  void onTitleChanged(TitleEvent event);
}
