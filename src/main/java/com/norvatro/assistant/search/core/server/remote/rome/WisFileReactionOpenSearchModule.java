package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.feed.module.Module;

import org.jdom.Namespace;

/**
 * An Atom module which describes a file reaction (WiS field wis-file-reaction).
 */
public interface WisFileReactionOpenSearchModule extends Module {
    /**
     * Specify the name of the used namespace.
     */
    public final static String URI = "http://www.vendor.example/opensearch/extension/file-reaction";

    /**
     * This field contains a NS instance that can be used for names that are in our namespace.
     */
    final static Namespace NS = Namespace.getNamespace("wis-file-reaction",URI);

    /**
     * The file id and version are kept as text, exactly as read from the fileId and fileVersion
     * elements.
     */
    String getFileId();

    void setFileId( String fileId );

    String getFileVersion();

    void setFileVersion( String fileVersion );
}
