/*
 * Declares how a status text is set and read back.
 */
package com.norvatro.assistant.progress;

public interface StatusManager {

    void setStatusText(final String text);
    String getStatusText();

}
