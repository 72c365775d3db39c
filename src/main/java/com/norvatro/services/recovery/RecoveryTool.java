package com.norvatro.services.recovery;

/**
 * Object that can run a recovery-operation
 *
 */
public interface RecoveryTool {
    public void run() throws Exception;
}
