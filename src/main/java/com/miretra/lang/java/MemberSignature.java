/*
 * Holds a field or method's class, name and descriptor as a value key; equality and hashing cover
 * all three, so one name and descriptor in two classes gives two different keys.
 */
package com.miretra.lang.java;

/**
 * Identifies a field or method: its class, name and type descriptor.
 */
public final class MemberSignature {

  private final ClassName className;

  private final String name;

  private final String descriptor;

  public MemberSignature(ClassName className, String name, String descriptor) {
    this.className = className;
    this.name = name;
    this.descriptor = descriptor;
  }

  /**
   * The same member in another class.
   */
  public MemberSignature(ClassName className, MemberSignature member) {
    // Copies the name and descriptor, replacing only the class.
    this(className, member.name, member.descriptor);
  }

  public ClassName getClassName() {
    return className;
  }

  public String getName() {
    return name;
  }

  public String getDescriptor() {
    return descriptor;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof MemberSignature)) {
      return false;
    }
    MemberSignature m = (MemberSignature) o;
    return m.className.equals(className) && m.name.equals(name) && m.descriptor.equals(descriptor);
  }

  @Override
  public int hashCode() {
    // Mixes the three hashes with a factor of 31, using the same fields that equals compares.
    return (className.hashCode() * 31 + name.hashCode()) * 31 + descriptor.hashCode();
  }

  @Override
  public String toString() {
    // Gives, for example, a/B.run()V for class a/B, name run and descriptor ()V.
    return className + "." + name + descriptor;
  }
}
