/*
 * Static string helpers for flattening whitespace and for null-or-empty checks.
 */
package com.norvatro.ricli.util;

public class TextUtils {
	public static String removeNewlines(String toAlter) {
		return toAlter.replaceAll("\\s", " ");
	}
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
