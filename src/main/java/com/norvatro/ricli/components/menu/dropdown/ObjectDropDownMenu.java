package com.norvatro.ricli.components.menu.dropdown;

import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.DropDownMenu;
import nextapp.echo.extras.app.menu.DefaultMenuSelectionModel;
import nextapp.echo.extras.app.menu.MenuModel;
import nextapp.echo.extras.app.menu.MenuSelectionModel;

/**
 * Implementation of the <code>DropDownMenu</code> that is
 * backed by an <code>ObjectMenuModel</code>.
 */
public class ObjectDropDownMenu
extends DropDownMenu
implements TestIdSupport {

  /** Storage for the selected id if a <code>MenuSelectionModel</code> is not set */
  private String selectedId;

  /**
   * Records the action command as the selected id. getSelectedItem reads it only when no selection
   * model is set.
   */
  private ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      selectedId = e.getActionCommand();
    }
  };

  private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

  /**
   * Creates a menu with an empty object model and an instance
   * of <code>DefaultMenuSelectionModel</code>.
   */
  public ObjectDropDownMenu() {
    this(new ObjectMenuModel());
  }

  /**
   * Creates a menu with the specified model and an instance
   * of <code>DefaultMenuSelectionModel</code>.
   *
   * @param model
   */
  public ObjectDropDownMenu(ObjectMenuModel model) {
    this(model, new DefaultMenuSelectionModel());
  }

  /**
   * Creates a menu with the specified model and selection model.
   * If the selection model is <code>null</code>, the dropdown
   * menu keeps track of the selection.
   *
   * @param model
   * @param selectionModel
   */
  public ObjectDropDownMenu(ObjectMenuModel model, MenuSelectionModel selectionModel) {
    super(model, selectionModel);
    setStyleName("DropDownMenu");
    // Registered in the constructor so selectedId follows every action from the start.
    addActionListener(actionListener);
  }

  /**
   * Returns the object menu model
   */
  public ObjectMenuModel getModel() {
    return (ObjectMenuModel) super.getModel();
  }

  /**
   * Same as the superclass behavior, but only accepts object menu models.
   * @param newValue Must be an instance of <code>ObjectMenuModel</code>
   */
  public void setModel(MenuModel newValue) {
    // Also rejects null, since instanceof is false for null.
    if (newValue instanceof ObjectMenuModel == false) {
      throw new IllegalArgumentException("model should be an ObjectMenuModel");
    }
    super.setModel(newValue);
  }

  /**
   * @return the currently selected item.  May return <code>null</code>.
   */
  public Object getSelectedItem() {
    MenuSelectionModel selectionModel = getSelectionModel();
    if (selectionModel == null) {
      // Before any action fires, selectedId is null, which matches no id, so this returns null.
      return getModel().getItem(selectedId);
    } else {
      return getModel().getItem(selectionModel.getSelectedId());
    }
  }

  /**
   * Sets the currently selected item.
   * @param item
   */
  public void setSelectedItem(Object item) {
    // Can't set items if selection model is null
    if (getSelectionModel() == null) return;

    if (item == null) {
      getSelectionModel().setSelectedId(null);
    } else {
      // An item not found in the model gets a null id, which clears the selection just like a null
      // item.
      getSelectionModel().setSelectedId(getModel().getId(item));
    }
  }


  /**
   * @see com.norvatro.ricli.components.testid.TestIdSupport#getTestIdGenerator()
   */
  public TestIdGenerator getTestIdGenerator() {
    return testIdGenerator;
  }

  /**
   * Assigns a testId generator that should be used for testing.
   * @see com.norvatro.ricli.components.testid.TestIdSupport
   * @param testIdGenerator not <code>null</code>
   */
  public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
    this.testIdGenerator = testIdGenerator;
    // The new generator tags this menu at once. A null generator throws here.
    testIdGenerator.assignTestId(this);
  }

}
