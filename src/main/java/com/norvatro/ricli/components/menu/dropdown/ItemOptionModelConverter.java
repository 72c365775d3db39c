package com.norvatro.ricli.components.menu.dropdown;

import nextapp.echo.extras.app.menu.OptionModel;

/**
 * This is the converter component that is used by the
 * framework to convert any object into an
 * <code>OptionModel</code> that can be used by
 * the <code>DropDownMenu</code> to display the object.<br><br>
 * It is used by the
 * {@link ObjectMenuModel}
 * to convert objects of certain types into their richer
 * option model form.
 */
public interface ItemOptionModelConverter {

  /**
   * Converts the item into an option model
   * which will used as the menu option.
   *
   * @param item
   * @return a new instance of the option model with
   *     a globally unique id.
   */
  public OptionModel getOptionModel(Object item);

}
