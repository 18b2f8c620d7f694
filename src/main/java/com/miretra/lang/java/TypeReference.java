package com.miretra.lang.java;

/**
 * A type as used by a field, argument or return value: a primitive or (an array of) a class.
 */
public final class TypeReference {

  private final String descriptor;

  private final ClassName className;

  /**
   * @param descriptor a field type descriptor, such as <code>I</code> or <code>[La/B;</code>
   */
  public TypeReference(String descriptor) {
    this.descriptor = descriptor;
    String element = descriptor.substring(descriptor.lastIndexOf('[') + 1);
    this.className = element.startsWith("L")
        ? ClassName.valueOf(element.substring(1, element.length() - 1)) : null;
  }

  public boolean isPrimitive() {
    return className == null;
  }

  /** The class of the type (of its elements for an array), null for a primitive. */
  public ClassName getClassName() {
    return className;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypeReference && ((TypeReference) o).descriptor.equals(descriptor);
  }

  @Override
  public int hashCode() {
    return descriptor.hashCode();
  }

  @Override
  public String toString() {
    return descriptor;
  }
}
