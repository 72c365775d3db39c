/*
 * Opens the main window with a given item path selected, and names its item provider type.
 */
package com.norvatro.assistant.ui.main.api;

import com.norvatro.assistant.ui.api.ItemPath;

public interface MainFrameService
{
    public static final String ITEM_PROVIDER_TYPE_IDENTIFIER = "com.norvatro.assistant.main";
    
    public void showMainFrame(ItemPath selectedItem);
}
