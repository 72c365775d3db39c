package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.feed.module.ModuleImpl;

/**
 * Implementation of the WisFileReactionOpenSearchModule interface.
 */
public class WisFileReactionOpenSearchModuleImpl extends ModuleImpl implements WisFileReactionOpenSearchModule {

    private String fileId;
    private String fileVersion;

    public WisFileReactionOpenSearchModuleImpl() {
        super( WisFileReactionOpenSearchModuleImpl.class, WisFileReactionOpenSearchModule.URI );
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId( String fileId ) {
        this.fileId = fileId;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion( String fileVersion ) {
        this.fileVersion = fileVersion;
    }

    @Override
    public void copyFrom( Object object ) {
        WisFileReactionOpenSearchModule module = (WisFileReactionOpenSearchModule) object;

        this.setFileId( module.getFileId() );
        this.setFileVersion( module.getFileVersion() );
    }

    @Override
    public Class<?> getInterface() {
        return WisFileReactionOpenSearchModule.class;
    }
}
