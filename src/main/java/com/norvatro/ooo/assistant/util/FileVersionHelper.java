/*
 * Finds a file content version by its major and minor number in a list and wraps the first match
 * in an XVersionImpl. Both overloads that take a number object only unpack it and delegate to the
 * int overload. Null is returned when nothing matches.
 */
package com.norvatro.ooo.assistant.util;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.files.versions.XVersionImpl;
import com.norvatro.ooo.assistant.files.versions.XVersionNumberImpl;

import java.util.List;

public class FileVersionHelper {


    public static XVersion getVersion(final List<FileContentVersion> versions, final FileVersionNumber number) {
        return getVersion(versions, number.getMajor(), number.getMinor());
    }

    public static XVersion getVersion(final List<FileContentVersion> versions, final int major, final int minor) {
        // Linear scan in list order, so with duplicate numbers the earliest entry wins; for
        // example, two entries numbered 2.1 return the first.
        for (FileContentVersion version : versions) {
            FileVersionNumber versionNumber = version.getNumber();
            if ((versionNumber.getMajor() == major) && (versionNumber.getMinor() == minor)) {
                return new XVersionImpl(version);
            }
        }
        return null;
    }

    public static XVersion getVersion(final List<FileContentVersion> versions, final XVersionNumberImpl number) {
        return getVersion(versions, number.getMajor(), number.getMinor());
    }
}
