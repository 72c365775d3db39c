/*
 * Supplies item converters with one shared helper that wraps display text and an icon in a new
 * option model.
 */
package com.norvatro.ricli.components.menu.dropdown;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.menu.DefaultOptionModel;

public abstract class AbstractItemOptionModelConverter
implements ItemOptionModelConverter {

  /**
   * @return a newly generated <code>DefaultOptionModel</code> with a unique identifier.
   */
  protected DefaultOptionModel createOptionModel(String text, ImageReference icon) {
    // A fresh system id on each call lets ObjectMenuModel map every option back to its own item.
    return new DefaultOptionModel(ApplicationInstance.generateSystemId(), text, icon);
  }
}
