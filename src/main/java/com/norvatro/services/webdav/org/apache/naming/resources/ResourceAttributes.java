package com.norvatro.services.webdav.org.apache.naming.resources;

import com.norvatro.services.webdav.servlet.util.FastHttpDateFormat;

/**
 * The attributes of a resource served over WebDAV: name, dates, content type and length, and the
 * entity tag derived from them. Subclasses supply the values of the resource they stand for.
 */
public abstract class ResourceAttributes {

    private boolean collection;

    public abstract String getName();

    /**
     * Creation time in epoch milliseconds.
     */
    public abstract long getCreation();

    /**
     * Last modification time in epoch milliseconds.
     */
    public abstract long getLastModified();

    /**
     * A collection holds no content of its own: it has no ETag, no MIME type and a length of 0.
     */
    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    /**
     * The MIME type of the content, or null when it is not known.
     */
    public String getMimeType() {
        return null;
    }

    /**
     * The length of the content in bytes. Resources with content override this.
     */
    public long getContentLength() {
        return 0L;
    }

    /**
     * The last modification time as an HTTP date.
     */
    public String getLastModifiedHttp() {
        return FastHttpDateFormat.formatDate(getLastModified(), null);
    }

    /**
     * The weak entity tag of the content, built from its length and modification time, so it
     * changes whenever the content is replaced. A collection has none.
     */
    public String getETag() {
        if (collection) {
            return null;
        }
        return "W/\"" + getContentLength() + "-" + getLastModified() + "\"";
    }

    /**
     * A strong entity tag would promise byte-identical content, which length and modification
     * time cannot, so only the weak tag is ever given.
     */
    public String getETag(boolean strong) {
        return strong ? null : getETag();
    }
}
