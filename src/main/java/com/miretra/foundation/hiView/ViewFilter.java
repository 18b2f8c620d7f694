package com.miretra.foundation.hiView;

/**
 * Decides which view nodes a view shows.
 */
public interface ViewFilter {

  boolean accepts(HiNode node);
}
