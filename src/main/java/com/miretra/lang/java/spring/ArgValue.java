/*
 * Abstracts one constructor argument's value as a string.
 */
package com.miretra.lang.java.spring;

public interface ArgValue {

    public abstract String getValue();

}
