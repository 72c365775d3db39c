/*
 * Registers the search item in the main frame as a single ItemInfo. The ItemInfo places a
 * SearchItemDescriptor under the main files path, right after the files explorer item.
 * getTypeIdentifier returns the same main identifier that forms the first part of that path.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.ui.api.ItemInfo;
import com.norvatro.assistant.ui.api.ItemPath;
import com.norvatro.assistant.ui.api.ItemProvider;

import java.util.Collections;
import java.util.List;

public class MainFrameItemProviderImpl implements ItemProvider
{

    public String getTypeIdentifier()
    {
        return "com.norvatro.assistant.main";
    }

    public List<ItemInfo> getItems()
    {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setPath(new ItemPath("com.norvatro.assistant.main",
                "com.norvatro.assistant.main.items.files"));
        itemInfo.setAfterItem("com.norvatro.assistant.main.items.files.explorer");
        itemInfo.setItem(new SearchItemDescriptor());
        return Collections.singletonList(itemInfo);
    }

}
