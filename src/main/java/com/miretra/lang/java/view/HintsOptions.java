package com.miretra.lang.java.view;

import com.miretra.foundation.hiView.ViewOptions;

/**
 * The builder's options must implement this for ViewHints to read them.
 */
public interface HintsOptions extends ViewOptions {

	/**
	 * Determines whether or not the hints get applied. 
	 */
	public boolean isEnabled();
}
