/*
 * Turns a WebDAV lock timeout such as "Second-3600" into the integer 3600; a value without the
 * "Second-" prefix or with a tail that is not all digits raises IllegalArgumentException.
 */
package com.norvatro.assistant.filesystem.webdav;

import java.util.regex.Pattern;

public class WebdavLockTimeoutParser {
    private static final String SECOND = "Second-";
    private static final Pattern integerPattern = Pattern.compile("\\d+");

    public static int parseLockTimeout(String timeout) {
	if (!timeout.startsWith(SECOND))
	    throw new IllegalArgumentException("The argument timeout is '"
		    + timeout + "', but must start with '" + SECOND + "'");
	String timeoutString = timeout.substring(SECOND.length());
	// The digit check rejects signs and blanks, but a digit string beyond the int range still
	// makes parseInt throw NumberFormatException.
	if (integerPattern.matcher(timeoutString).matches())
	    return Integer.parseInt(timeoutString);
	throw new IllegalArgumentException("The argument timeout is '"
		+ timeout + "', but the integer part after '" + SECOND
		+ "' is not a integer.");
    }
}
