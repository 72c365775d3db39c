package com.norvatro.util.msi.registry;

/**
 * Class for converting Darwin GUIDs to the network
 * standard and vice versa.
 */
public class DarwinConvertor {
	/**
	 * Change standard or network GUID to packed representation (used in Darwin)
	 * This is used to query Darwin Components in the Registry.
	 * <p/>
	 * e.g.
	 * {44332211-6655-8877-END-OF-STANDARD-ID} to
	 * 1122334455667788END-OF-STANDARD-ID
	 *
	 * @param standardGUID GUID in the standard string representation
	 * @return Packed GUID, as used internally by Windows
	 */
	public static String convertToPacked(String standardGUID) {
		// Drops the first and last characters, so the input must be wrapped in braces; without
		// them the first and last hex digits are lost.
		standardGUID = standardGUID.substring(1, standardGUID.length() - 1);
		String[] guidParts = standardGUID.split("-");
		StringBuilder sb = new StringBuilder();
		// The first three blocks are the little endian representation, the rest is just
		// odd/even swapped.
		for (int i = 0; i < 3; i++) {
			// Each of the first three blocks is reversed character by character, e.g. "44332211"
			// becomes "11223344".
			sb.append(reverse(guidParts[i]));
		}
		for (int i = 3; i < 5; i++) {
			// The last two blocks swap each pair of characters, e.g. "AB12" becomes "BA21".
			sb.append(switchChars(guidParts[i]));
		}
		return sb.toString();
	}

	/**
	 * Change packed GUID (as used by Darwin) to a standard or network GUID
	 * <p/>
	 * e.g.
	 * 1122334455667788END-OF-STANDARD-ID to
	 * {44332211-6655-8877-END-OF-STANDARD-ID}
	 *
	 * @param packedGUID GUID in packed format.
	 * @return GUID in standard style format
	 */
	public static String convertToStandard(String packedGUID) {
		// A 32-character packed GUID splits into blocks of 8, 4, 4, 4 and the remaining 12
		// characters, five parts in all.
		String[] parts = splitAtCount(packedGUID, 8, 4, 4, 4);
		for (int i = 0; i < 3; i++) {
			parts[i] = reverse(parts[i]);
		}
		for (int i = 3; i < parts.length; i++) {
			parts[i] = switchChars(parts[i]);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < parts.length - 1; i++) {
			sb.append(parts[i]);
			sb.append("-");
		}
		sb.append(parts[parts.length - 1]);
		sb.append("}");
		return sb.toString();
	}

	// private utility methods

	private static String[] splitAtCount(String string, int... charCounts) {
		String[] result = new String[charCounts.length + 1];
		int curPos = 0;
		for (int i = 0; i < charCounts.length; i++) {
			int endPos = curPos + charCounts[i];
			result[i] = string.substring(curPos, endPos);
			curPos = endPos;
		}
		// Whatever follows the counted blocks goes into an extra last slot, so the result has one
		// more element than charCounts.
		result[result.length - 1] = string.substring(curPos);
		return result;
	}

	private static String switchChars(String string) {
		char[] chars = string.toCharArray();
		char[] out = new char[chars.length];
		for (int i = 0; i < chars.length - 1; i = i + 2) {
			out[i] = chars[i + 1];
			out[i + 1] = chars[i];
		}
		return String.valueOf(out);
	}

	private static String reverse(String inString) {
		char[] chars = inString.toCharArray();
		char[] out = new char[chars.length];
		// For odd lengths i meets j at the middle, and that character stays in place.
		for (int i = 0, j = chars.length - 1; i <= j; i++, j--) {
			out[j] = chars[i];
			out[i] = chars[j];
		}
		return String.valueOf(out);
	}
}
