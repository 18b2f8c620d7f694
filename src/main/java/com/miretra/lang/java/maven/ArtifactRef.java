/*
 * Records an artifact name, a counter and whether `PackagingType.isKnownType` accepts the name.
 * Two refs are equal when their names are equal.
 */
package com.miretra.lang.java.maven;

public class ArtifactRef {
	private String artifactName;
	private int counter = 1;
	private boolean knownPackaging = false;

	public ArtifactRef(String artifactName, PomProject project) {
		this.artifactName = artifactName;
		knownPackaging = PackagingType.isKnownType(this.artifactName);
	}

	public boolean isKnownPackaging() {
		return knownPackaging;
	}

	public int nextCount() {
		// Pre-increments, so the first call returns 2 because the counter starts at 1.
		return ++counter;
	}

	public String getArtifactName(){
		return artifactName;
	}

	public int getCount() {
		return counter;
	}

	@Override
	public int hashCode() {
		// Equal names have equal lengths, so this stays consistent with equals.
		return artifactName.length();
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ArtifactRef && ((ArtifactRef)o).artifactName.equals(artifactName) ) {
			return true;
		}
		return false;
	}
}
