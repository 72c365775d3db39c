/*
 * Checked exception that holds two versions, the running one and the one on disk, and sets no
 * message of its own.
 */
package com.norvatro.assistant.update;

import com.norvatro.version.VersionInfo;

public class OldAssistantException extends Exception {

    /**
     * Both versions are stored exactly as passed, with no null check.
     */
    private final VersionInfo current;
    private final VersionInfo ondisk;

    public OldAssistantException(VersionInfo current, VersionInfo ondisk) {
        this.current = current;
        this.ondisk = ondisk;
    }

    public VersionInfo getCurrent() {
        return current;
    }

    public VersionInfo getOndisk() {
        return ondisk;
    }

}
