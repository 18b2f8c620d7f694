package com.miretra.foundation.hiView;

/**
 * Options a view is built with; each builder knows its own.
 */
public interface ViewOptions {
}
