/*
 * Declares an overview item pane renderer whose search controls can be switched on or off.
 */
package com.norvatro.ricli.components.overview2.advanced.searchable;

import com.norvatro.ricli.components.render.OverviewItemPaneRenderer;

public interface SearchableItemPaneRenderer extends OverviewItemPaneRenderer {
  void setSearchEnabled(boolean enabled);
}
