/*
 * Defines the share modes as consecutive ints, NONE 0, NEIGHBOURS 1, BELOW 2 and ALL 3, and checks
 * whether an int is one of them.
 */
package com.norvatro.services.shareable.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareModes {
	public static final int SHARE_NONE = 0;

	public static final int SHARE_NEIGHBOURS = SHARE_NONE + 1;

	public static final int SHARE_BELOW = SHARE_NEIGHBOURS + 1;

	public static final int SHARE_ALL = SHARE_BELOW + 1;
	
	public static final int[] SHARE_CONSTANTS = new int[] {SHARE_NONE, SHARE_NEIGHBOURS, SHARE_BELOW, SHARE_ALL};
	
	/**
	 * Unmodifiable boxed copy taken at class load, so isValid ignores later writes to the public
	 * array.
	 */
	static final List<Integer> SHARE_CONSTANTS_LIST;

	static {
		List<Integer> constantsList = new ArrayList<Integer>();
		for (int constant : SHARE_CONSTANTS)
			constantsList.add(constant);
		SHARE_CONSTANTS_LIST = Collections.unmodifiableList(constantsList);
	}

	/**
	 * For example, 2 is valid, while 4 and -1 are not.
	 */
	public static boolean isValid(int shareModeConstant) {
		return SHARE_CONSTANTS_LIST.contains(shareModeConstant);
	}
}
