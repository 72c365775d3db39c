package com.norvatro.ricli.components.properties.grid;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.InsetHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.GridLayoutData;

/**
 * This {@link PropertiesGroup} implementation arranges items in a {@link Grid}, which is suitable for
 * editing properties.
 * <ul>
 *   <li>(Optional) A label describing an item</li>
 *   <li>A component or field (which is used to enter or display a property value)</li>
 *   <li>Nested groups of properties</li>
 * </ul>
 * Each field is given a small message line, which is used to display validation messages.
 *
 * <h3>Inserting entries</h3>
 * When inserting an entry in a properties grid, it must be noted that the <code>id</code> argument
 * can only be used once. This argument is mainly useful to use an insertion point as a sibling.
 * It is strongly recommended to always provide an ID when inserting anything which is nested in
 * other components, always providing an ID means you do not have to keep track if other components
 * have already been inserted before your component.
 */
public class PropertiesGrid extends AbstractPropertiesGroup {

  /**
   * All entries go through this group, which owns the outer grid.
   */
  private PropertiesGroupImpl mainGroup;
  private List<GridField<?>> fields = new LinkedList<>();
  /**
   * Shared by the main group and every nested group, so an id must be unique across the whole
   * grid, nested entries included.
   */
  private Map<String, ElementInfo> componentInfo = new HashMap<>();
  /**
   * Every field in the fields list has an entry here, because insertField registers both together.
   */
  private Map<GridField<?>, InlineMessage> inlineMessages = new HashMap<>();

  public PropertiesGrid() {
    this(InsetHelper.DEFAULT_PROPERTIES_INSETS);
  }

  public PropertiesGrid(Insets insets) {
    mainGroup = new PropertiesGroupImpl(insets, ExtentHelper.PROPERTIES_GRID_LEADING_COLUMN);
  }


  public Extent getLeadingColumnWidth() {
    return mainGroup.getLeadingColumnWidth();
  }


  public void setLeadingColumnWidth(Extent leadingColumnWidth) {
    mainGroup.setLeadingColumnWidth(leadingColumnWidth);
  }


  public Component getComponent() {
    return mainGroup.getComponent();
  }

  public List<GridField<?>> getFields() {
    return Collections.unmodifiableList(fields);
  }

  /**
   * Validates all properties (using the validation message field), and displays a validation message
   * near validation errors. This method will skip fields which are not editable.
   * @return True if field values pass validation, false otherwise
   */
  public boolean doValidation() {
    boolean allValid = true;

    /* Validate editable properties. */
    for (GridField<?> propertyField : fields) {
      InlineMessage inlineMessage = inlineMessages.get(propertyField);
      FieldValidator validator = propertyField.getValidator();

      // Fields that are not editable are never reported, even if their validator fails, and any
      // earlier message for them is hidden.
      if (propertyField.isEditable() && !validator.isValid()) {
        allValid = false;
        inlineMessage.setVisible(true);
        inlineMessage.setText(validator.getValidationMessage());
      } else {
        inlineMessage.setVisible(false);
      }
    }

    return allValid;
  }

  /**
   * Checks whether any properties were changed
   * @return Whether this form contains changes
   */
  public boolean isChanged() {
    for (GridField<?> propertyField : fields) {
      if (propertyField.isEditable() && propertyField.isChanged()) {
        return true;
      }
    }

    return false;
  }

  public boolean isEnabled() {
    return mainGroup.grid.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    mainGroup.grid.setEnabled(enabled);
  }

  @Override
  public void insertField(String keyword, GridField<?> field, String beforeId, String id) {
    mainGroup.insertField(keyword, field, beforeId, id);
  }

  @Override
  public void insertComponent(String keyword, Component component, String beforeId, String id) {
    mainGroup.insertComponent(keyword, component, beforeId, id);
  }

  @Override
  public PropertiesGroup insertGroup(String keyword, Component container, String beforeId, String id) {
    return mainGroup.insertGroup(keyword, container, beforeId, id);
  }


  /**
   * Spans both columns. It is used for the message line and for entries without a keyword label.
   */
  private static final GridLayoutData SPANNING_LAYOUT = new GridLayoutData();

  static {
    SPANNING_LAYOUT.setColumnSpan(2);
  }

  private static final GridLayoutData LABEL_LAYOUT = new GridLayoutData();

  static {
    LABEL_LAYOUT.setAlignment(new Alignment(Alignment.LEADING, Alignment.TOP));
  }

  private static class ElementInfo {
    private final PropertiesGroup group;
    private final Component component;
    /**
     * The number of components registered for the entry: field plus message line, or a single
     * component. The keyword label is not counted.
     */
    private final int componentCount;

    public ElementInfo(PropertiesGroup group, Component component, int componentCount) {
      this.group = group;
      this.component = component;
      this.componentCount = componentCount;
    }

    public PropertiesGroup getGroup() {
      return group;
    }

    /**
     * Gives the position right after the entry, so an insert with beforeId goes after that
     * element. For example, label at 4 and field at 5 with count 2 gives 7, which is past the
     * message line at 6.
     */
    public int getNextSiblingIndex() {
      return component.getParent().indexOf(component) + componentCount;
    }
  }

  /**
   * To make sure adding new IDs to the ID map does not lead to IDs only pertaining nested elements
   * being referenced to in other properties within this grid, we substitute a new
   * {@link PropertiesGroup} for the actual data storing. This ensures that obtaining sibling
   * indices always refers to entries of the correct container.
   */
  private class PropertiesGroupImpl extends AbstractPropertiesGroup {

    private final Grid grid;

    public PropertiesGroupImpl(Insets insets, Extent leadingColumnWidth) {
      // Two columns: the keyword label, then the value component.
      this.grid = new Grid(2);
      grid.setInsets(insets);
      grid.setWidth(ExtentHelper.PERCENT_HECTO);
      grid.setColumnWidth(0, leadingColumnWidth);
    }

    public Extent getLeadingColumnWidth() {
      return grid.getColumnWidth(0);
    }

    public void setLeadingColumnWidth(Extent leadingColumnWidth) {
      grid.setColumnWidth(0, leadingColumnWidth);
    }

    @Override
    public void insertField(String keyword, GridField<?> field, String beforeId, String id) {
      ElementInfo beforeElementInfo = getSiblingInfo(beforeId);

      // The id refers to an entry in a different nested group, so the insert is handed to that
      // group. This keeps indices relative to the grid that holds the sibling.
      if (beforeElementInfo != null && beforeElementInfo.getGroup() != this) {
        beforeElementInfo.getGroup().insertField(keyword, field, beforeId, id);
        return;
      }

      // Starts out hidden. doValidation shows it and sets its text when validation fails.
      InlineMessage inlineMessageNotifier = InlineMessage.createErrorMessage(null);
      inlineMessageNotifier.setVisible(false);
      inlineMessageNotifier.setLayoutData(SPANNING_LAYOUT);
      inlineMessages.put(field, inlineMessageNotifier);

      fields.add(field);
      Component propertyComponent = field.getComponent();

      // With no keyword there is no label cell, so the component takes both columns.
      if (keyword == null) {
        propertyComponent.setLayoutData(SPANNING_LAYOUT);
      }

      insert(keyword, id, beforeElementInfo, propertyComponent, inlineMessageNotifier);
    }

    @Override
    public void insertComponent(String keyword, Component component, String beforeId, String id) {
      ElementInfo beforeElementInfo = getSiblingInfo(beforeId);

      if (beforeElementInfo != null && beforeElementInfo.getGroup() != this) {
        beforeElementInfo.getGroup().insertComponent(keyword, component, beforeId, id);
        return;
      }

      if (keyword == null) {
        component.setLayoutData(SPANNING_LAYOUT);
      }

      insert(keyword, id, beforeElementInfo, component);
    }

    @Override
    public PropertiesGroup insertGroup(String keyword, Component container, String beforeId, String id) {
      ElementInfo beforeElementInfo = getSiblingInfo(beforeId);

      if (beforeElementInfo != null && beforeElementInfo.getGroup() != this) {
        return beforeElementInfo.getGroup().insertGroup(keyword, container, beforeId, id);
      }

      // Nested groups take on this grid's insets and leading column width.
      PropertiesGroupImpl groupImpl = new PropertiesGroupImpl(grid.getInsets(), getLeadingColumnWidth());
      GridLayoutData layout = new GridLayoutData();

      Component insertedComponent;

      if (container == null) {
        insertedComponent = groupImpl.getComponent();
        // Only the top inset is kept when the group is inserted bare. The bottom inset is added as
        // well when it is wrapped in a container.
        layout.setInsets(new Insets(ExtentHelper.ZERO, grid.getInsets().getTop(), ExtentHelper.ZERO, ExtentHelper.ZERO));
      } else {
        insertedComponent = container;
        insertedComponent.add(groupImpl.getComponent());
        layout.setInsets(new Insets(ExtentHelper.ZERO, grid.getInsets().getTop(), ExtentHelper.ZERO, grid.getInsets().getBottom()));
      }

      if (keyword == null) {
        // Spans every column of this grid. That is 2 here, because every group grid is built with
        // two columns.
        layout.setColumnSpan(grid.getSize());
      }

      insertedComponent.setLayoutData(layout);

      insert(keyword, id, beforeElementInfo, insertedComponent);
      return groupImpl;
    }

    private void insert(String keyword, String id, ElementInfo beforeElementInfo, Component... components) {
      // The uniqueness check runs before anything is added to the grid, so a duplicate id leaves
      // this grid's components unchanged.
      if (id != null && componentInfo.containsKey(id)) {
        throw new IllegalArgumentException("Given id [" + id + "] is not unique");
      }

      if (components.length == 0) {
        throw new IllegalArgumentException("At least one component must be specified");
      }

      // -1 means append at the end. Otherwise each added component moves the position one step
      // forward, so the label, component and message stay contiguous.
      int insertionPosition = beforeElementInfo == null ? -1 : beforeElementInfo.getNextSiblingIndex();
      
      if (keyword != null) {
        Label keywordLabel = new DefaultLabel(keyword);
        keywordLabel.setLayoutData(LABEL_LAYOUT);
        keywordLabel.setLineWrap(false);
        grid.add(keywordLabel, insertionPosition == -1 ? -1 : insertionPosition++);
      }

      for (Component component : components) {
        grid.add(component, insertionPosition == -1 ? -1 : insertionPosition++);
      }

      if (id != null) {
        // The first value component is recorded, not the label. getNextSiblingIndex depends on
        // this.
        componentInfo.put(id, new ElementInfo(this, components[0], components.length));
      }
    }

    private ElementInfo getSiblingInfo(String beforeId) {
      if (beforeId == null) {
        return null;
      }

      return componentInfo.get(beforeId);
    }

    public Component getComponent() {
      return grid;
    }

  }

}
