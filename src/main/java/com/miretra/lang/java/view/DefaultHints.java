package com.miretra.lang.java.view;

import com.miretra.foundation.hiView.Hints;

/**
 * The hints of the Java views: none beyond the defaults.
 */
class DefaultHints implements Hints {
}
