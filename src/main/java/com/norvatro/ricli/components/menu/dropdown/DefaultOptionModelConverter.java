/*
 * Turns any item into a menu option labelled with its toString text, with the same optional icon
 * on every option.
 */
package com.norvatro.ricli.components.menu.dropdown;

import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.menu.OptionModel;

public class DefaultOptionModelConverter
extends AbstractItemOptionModelConverter {

  /** Null if no image is used */
  private final ImageReference icon;

  public DefaultOptionModelConverter() {
    this(null);
  }

  public DefaultOptionModelConverter(ImageReference icon) {
    this.icon = icon;
  }

  /**
   * @see com.norvatro.ricli.components.menu.dropdown.ItemOptionModelConverter#getOptionModel(java.lang.Object)
   */
  public OptionModel getOptionModel(Object item) {
    // A null item throws NullPointerException here; ObjectMenuModel falls back to this converter
    // when no registered class matches.
    return createOptionModel(item.toString(), icon);
  }
}
