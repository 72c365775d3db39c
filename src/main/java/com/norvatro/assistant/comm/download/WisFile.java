package com.norvatro.assistant.comm.download;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;

/**
 * A server file the server asks the assistant to open (a "download" update): its name, its path
 * below the WebDAV root, the MIME type the server prefers for it and, optionally, the version to
 * open.
 */
public class WisFile {

    private String name;
    private String mimeType;
    private String relativePath;
    private FileVersionNumber version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @return the path below the WebDAV root with '/' separators, e.g. "docs/a.txt".
     */
    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    /**
     * @return the version to open, or null for the current one.
     */
    public FileVersionNumber getVersion() {
        return version;
    }

    public void setVersion(FileVersionNumber version) {
        this.version = version;
    }
}
