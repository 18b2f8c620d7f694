/*
 * Lists Maven packaging names with the file extension each produces and whether it yields an
 * artifact. Lookups scan a copy of the constants in declaration order and compare names. DEFAULT,
 * with a null name, is reached only for a null input.
 */
package com.miretra.lang.java.maven;

public enum PackagingType {

	/**
	 * Several names share the jar extension; only POM is marked as producing no artifact.
	 */
	JAR("jar", "jar", true)
	,WAR("war", "war", true)
	,EAR("ear", "ear", true)
	,BUNDLE("bundle", "jar", true)
	,OSGI_BUNDLE("osgi-bundle", "jar", true)
	,POM("pom", "pom", false)
	,EJB("ejb", "jar", true)
	,EJB3("ejb3", "jar", true)
	,SAR("sar", "sar", true)
	,HPI("hpi", "hpi", true)
	,RAR("rar", "rar", true)
	,MAVEN_PLUGIN("maven-plugin", "jar", true)
	,ECLIPSE_FEATURE("eclipse-feature", "jar", true)
	,ECLIPSE_PLUGIN("eclipse-plugin", "jar", true)
	,ATLASIAN_PLUGIN("atlassian-plugin", "jar", true)
	,DEFAULT(null, "jar", true)
	;

	private final String typeName;
	private final String extension;
	private final boolean producesArtifact;

	/**
	 * Callers get their own array, so changing it cannot alter the enum's constants.
	 */
	public static PackagingType[] copyValues() {
		return values().clone();
	}

	private PackagingType(String typeName, String extension, boolean producesArtifact) {
		this.typeName = typeName;
		this.extension = extension;
		this.producesArtifact = producesArtifact;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getExtension() {
		return extension;
	}

	/* DEFAULT has no type name, so comparing with it throws and it only matches null. */
	public static boolean isKnownType(String typeName){
		for ( PackagingType item : copyValues() ){
			try {
				// For example, "war" matches WAR and returns true. Null fails every named type,
				// since equals(null) is false, and is accepted at DEFAULT. An unknown name such as
				// "zip" falls through to false.
				if ( item.getTypeName().equals(typeName) ){
					return true;
				}
			}
			catch ( Exception e ){
				if ( typeName == null ){
					return true;
				}
			}
		}
		return false;
	}

	/** Gives the type of the given type name, DEFAULT for null, or null if it is unknown.
	 */
	public static PackagingType fromTypeName(String typeName){
		for ( PackagingType item : copyValues() ){
			try {
				// DEFAULT is declared last, so fromTypeName(null) reaches it only after every
				// named type; "bundle" gives BUNDLE, whose extension is jar.
				if ( item.getTypeName().equals(typeName) ){
					return item;
				}
			}
			catch ( Exception e ){
				if ( typeName == null ){
					return DEFAULT;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "[Name]: " + typeName + " - [Extension]: " + extension;
	}
}
