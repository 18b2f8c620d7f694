package com.miretra.lang.java.spring;

/**
 * This interfaces contains key info elements for a 
 * Spring bean
 * 
 *
 */
public interface PropertyInfo {

    /**
     * Property value reduced to one string, or null when unrecognised.
     */
    public abstract String getValue();

}
