package com.miretra.lang.java.maven;

/**
 * Supplies a pom project.
 */
public interface PomProjectProvider {
	/**
	 * Returns the held project; SimplePomProvider returns whatever it was built with, null
	 * included.
	 */
	public PomProject getProject();
}
