package com.norvatro.assistant.config.office.microsoftoffice;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Releases keyed by major version number. parse matches only the major part.
 */
public enum MicrosoftOfficeVersion {

    REL_97(8, "97"),
    REL_2000(9, "2000"),
    REL_XP(10, "XP"),
    REL_2003(11, "2003"),
    REL_2007(12, "2007");

    /**
     * Digits, optionally followed by a single ".digits" part. "12.4.1" or " 12" do not match.
     */
    private static final Pattern OFFICE_VERSION_PATTERN = Pattern.compile("(\\d+)(\\.\\d+)?");

    private final int major;
    private final String displayName;

    MicrosoftOfficeVersion(int major, String displayName) {
        this.major = major;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Tries to parse a version string as identifier for an office version.
     *
     * @param identifier e.g. "12", "12.44", ...
     *
     * @return the parsed version or <code>null</code> if it could not get
     *         parsed.
     */
    public static MicrosoftOfficeVersion parse(String identifier) {
        // A null identifier makes Pattern.matcher throw a NullPointerException.
        Matcher matcher = OFFICE_VERSION_PATTERN.matcher(identifier);
        if (matcher.matches()) {
            for (MicrosoftOfficeVersion version : MicrosoftOfficeVersion.values()) {
                // Example: "12.44" gives major 12 and so REL_2007; "13" matches the pattern but no
                // constant, so the result is null. Digits beyond int range throw
                // NumberFormatException.
                int major = Integer.parseInt(matcher.group(1));
                if (version.major == major) {
                    return version;
                }
            }
        }
        return null;
    }
}
