package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;
import com.miretra.util.io.ResourcePath;

/**
 * The node of a class. In lean models it also stands for the members of the class, whose code
 * length and count it sums up.
 */
public class ClassVertex extends ClassNode implements ClassItem {

  private final ClassName className;

  private ResourcePath source;

  private String typeParameters;

  /** Bytes of code of the class's methods. */
  public int codeLength;

  /** Number of fields and methods. */
  public int memberCount;

  public ClassVertex(ClassName className) {
    this.className = className;
  }

  @Override
  public Object getId() {
    return className;
  }

  @Override
  public ClassName getClassName() {
    return className;
  }

  @Override
  public String getQualifiedName() {
    return className.toString().replace('/', '.');
  }

  @Override
  public int getCodeLength() {
    return codeLength;
  }

  /** The classpath entry the class was read from. */
  public ResourcePath getSource() {
    return source;
  }

  public void setSource(ResourcePath source) {
    this.source = source;
  }

  /** The generic signature of the class, or null. */
  public String getTypeParameters() {
    return typeParameters;
  }

  public void setTypeParameters(String typeParameters) {
    this.typeParameters = typeParameters;
  }
}
