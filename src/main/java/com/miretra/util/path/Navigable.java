/*
 * Lets a wrapper hand back the PathEntry it stands for.
 */
package com.miretra.util.path;

public interface Navigable {
	public PathEntry unwrap();
}
