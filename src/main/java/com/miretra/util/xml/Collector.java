package com.miretra.util.xml;

/**
 * Gathers XML into a data object, such as the data of a page.
 */
public interface Collector<T> {

	void collect(T data);
}
