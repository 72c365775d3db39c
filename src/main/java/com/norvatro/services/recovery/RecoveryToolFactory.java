package com.norvatro.services.recovery;

import java.util.Map;

/**
 * Factory that create a RecoveryTool with the given parameters.
 *
 */
public interface RecoveryToolFactory {
    /**
     * Create a recoverytool with the given parameters
     *
     * @param parameters URI-parameters
     * @return the RecoveryTool
     */
    RecoveryTool createTool(Map<String, String[]> parameters);
}
