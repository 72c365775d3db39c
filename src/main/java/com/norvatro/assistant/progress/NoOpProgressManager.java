/*
 * Progress manager that ignores every update and always reports no status text and zero progress;
 * a single shared instance is provided.
 */
package com.norvatro.assistant.progress;

public class NoOpProgressManager implements ProgressManager {
    public static final NoOpProgressManager INSTANCE = new NoOpProgressManager();

    @Override
    public void setStatusText(final String text) {
    }

    @Override
    public String getStatusText() {
        // Returns null, so callers must handle a missing status text.
        return null;
    }

    @Override
    public void setProgress(final float f) {

    }

    @Override
    public float getProgress() {
        return 0;
    }
}
