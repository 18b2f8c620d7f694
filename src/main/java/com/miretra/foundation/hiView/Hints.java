package com.miretra.foundation.hiView;

/**
 * Hints a view builder gives on how its views are shown.
 */
public interface Hints {
}
