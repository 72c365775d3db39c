package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.feed.module.ModuleImpl;

/**
 * Implementation of the WisFSOpenSearchModule interface.
 */
public class WisFSOpenSearchModuleImpl extends ModuleImpl implements WisFSOpenSearchModule {

    private String version;
    private String path;
    private String fileName;
    private long size;

    public WisFSOpenSearchModuleImpl() {
        super( WisFSOpenSearchModuleImpl.class, WisFSOpenSearchModule.URI );
    }

    public String getVersion() {
        return version;
    }

    public void setVersion( String version ) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath( String path ) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName( String fileName ) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize( long size ) {
        this.size = size;
    }

    @Override
    public void copyFrom( Object object ) {
        WisFSOpenSearchModule module = (WisFSOpenSearchModule) object;

        this.setVersion( module.getVersion() );
        this.setPath( module.getPath() );
        this.setFileName( module.getFileName() );
        this.setSize( module.getSize() );
    }

    @Override
    public Class<?> getInterface() {
        return WisFSOpenSearchModule.class;
    }
}
