/*
 * Gives access to the tray and its focus frame handler.
 */
package com.norvatro.assistant.ui.systray;

public interface ISysTrayController
{
    public ISysTray getSysTray();
    public FocusFrameHandler getFocusFrameHandler();
}
