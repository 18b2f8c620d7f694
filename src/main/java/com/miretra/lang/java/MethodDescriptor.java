package com.miretra.lang.java;

/**
 * A method descriptor as in the class file, such as <code>(ILjava/lang/String;)V</code>.
 */
public final class MethodDescriptor {

  private final String descriptor;

  public MethodDescriptor(String descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MethodDescriptor && ((MethodDescriptor) o).descriptor.equals(descriptor);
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
