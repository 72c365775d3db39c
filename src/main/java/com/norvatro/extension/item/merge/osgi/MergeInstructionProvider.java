package com.norvatro.extension.item.merge.osgi;

/**
 * Provides merge information for the {@link OSGiMergeProcessor}; needs to be registered as OSGi service.
 */
public interface MergeInstructionProvider
{
    
    /**
     * Service property holding the ID of the container this {@link MergeInstructionProvider} relates to; this is used by
     * the {@link OSGiMergeProcessor} to match against its internal ID.
     */
    public static final String ID_PROPERTY_NAME = "com.norvatro.workplace.extension.item.merge.osgi.ItemContainerId";
    
}
