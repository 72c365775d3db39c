package com.norvatro.extension.item.merge.osgi;

import com.norvatro.extension.item.merge.MergeInstruction;

import java.util.List;

import org.osgi.framework.BundleContext;

/**
 * Supplies the bundle context used to track MergeInstructionProvider services, and converts each
 * tracked provider into the instructions to merge.
 */
public interface OSGiMergeCallback
{
    
    /**
     * This method is implemented by the client of this class, providing a list of merge instructions for the given provider.
     * 
     * @param instructionProvider
     *            provider entitled to contribute
     */
    List<MergeInstruction> getMergeInstructions(MergeInstructionProvider instructionProvider);
    
    /**
     * Client needs to implement this method.
     * 
     * @return bundle context of the client; needed for the {@link OSGiMergeProcessor} to startup.
     */
    BundleContext getBundleContext();
    
}
