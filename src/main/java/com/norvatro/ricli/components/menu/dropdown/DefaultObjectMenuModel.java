package com.norvatro.ricli.components.menu.dropdown;

import com.norvatro.domain.IDisplayName;
import com.norvatro.ricli.components.menu.dropdown.converter.DisplayNameOptionModelConverter;

public class DefaultObjectMenuModel
extends ObjectMenuModel {

  /**
   * Falls back to the superclass behavior and
   * returns <code>DisplayNameOptionModelConverter.DEFAULT_INSTANCE</code>
   * if the object implements <code>IDisplayName</code>.
   *
   * @see com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel#getItemConverter(java.lang.Object)
   */
  protected ItemOptionModelConverter getItemConverter(Object item) {
    ItemOptionModelConverter converter = super.getItemConverter(item);
    // Registered converters come first. The display-name converter applies only when no registered
    // class matches the item.
    if (converter == null && item instanceof IDisplayName) {
      converter = DisplayNameOptionModelConverter.DEFAULT_INSTANCE;
    }
    return converter;
  }
}
