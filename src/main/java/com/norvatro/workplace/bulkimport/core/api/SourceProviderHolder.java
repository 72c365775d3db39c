package com.norvatro.workplace.bulkimport.core.api;

/**
 * Interface for classes that hold a reference to a source provider.
 */
public interface SourceProviderHolder {
    
    /**
     * @return the source provider. null if not set
     */
    public SourceProvider getSourceProvider();

    /**
     * @param sourceProvider to set
     */
    public void setSourceProvider(SourceProvider sourceProvider);

    /**
     * Clears the source provider and cleaning up all resources.
     */
    public void clearSourceProvider();
    
}
