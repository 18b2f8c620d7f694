/*
 * Holds one PomProject given at construction and returns it from getProject.
 */
package com.miretra.lang.java.maven;

public class SimplePomProvider implements PomProjectProvider {

	private PomProject project = null;
	
	public SimplePomProvider(PomProject project) {
		this.project = project;
	}
	
	@Override
	public PomProject getProject() {
		return project;
	}
}
