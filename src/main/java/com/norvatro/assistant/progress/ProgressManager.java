/*
 * Adds a float progress value to the status text contract.
 */
package com.norvatro.assistant.progress;

public interface ProgressManager extends StatusManager {
    void setProgress(float f);
    float getProgress();
}
