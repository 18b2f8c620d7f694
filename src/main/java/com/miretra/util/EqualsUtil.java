/*
 * Compares two references for equality, counting two nulls as equal.
 */
package com.miretra.util;

/**
 * Null-safe equality.
 */
public final class EqualsUtil {

	private EqualsUtil() {
	}

	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
