/*
 * First page of the add-site wizard. It collects a name, a description and a choice between
 * creating a workspace or a workspace type. That choice decides which buttons are enabled, the
 * number of steps, the next panel and which validator checks the name. For a workspace, moving
 * forward checks that the name is unique: a duplicate shows a warning once and is then accepted if
 * the user proceeds with the same name. For a workspace type there is no further page, and
 * `finish` creates a `WorkspaceTemplate` directly from this page's values.
 */
package com.norvatro.ricli.program.studio.sitemanagement.add;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceHelper;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.GridOption;
import com.norvatro.ricli.components.properties.grid.fields.simple.RadioGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.sitemanagement.properties.WorkspaceNameFieldValidator;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Panel;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class StartCreateWorkspaceDescriptor extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<WorkspaceTemplate> {
  /**
   * `toString` returns the localized keyword, which `TypeGridOption` uses as the radio-button
   * label.
   */
  public static enum CreateType {
    WORKSPACE(KeywordConstants.WORKSPACE_UCASE),
    WORKSPACE_TYPE(KeywordConstants.WORKSPACE_TYPE_UCASE);
    
    private KeywordConstants keyword;

    CreateType(KeywordConstants keyword) {
      this.keyword = keyword;
    }
    
    public String toString() {
      return keyword.getLocalized();
    }
  }
  
  /*
   * FIELDS
   */
  private final Unit unit;
  private PropertiesGrid grid;
  private TextGridField nameField;
  private InlineMessage nameWarningMsg;
  /**
   * Holds the name the duplicate warning was last shown for, and is null when no warning is
   * pending; a later forward attempt with exactly this name is let through.
   */
  private String nameAcknowledged;
  private TextAreaGridField descriptionField;
  private RadioGridField<CreateType> typeField;
  
  /*
   * CONSTRUCTORS
   */
  public StartCreateWorkspaceDescriptor(Unit unit) {
    this.unit = unit;

    grid = new PropertiesGrid();
    Panel gridPanel = new Panel();
    gridPanel.setInsets(InsetHelper.POPUP_INSIDE);
    gridPanel.add(grid.getComponent());
    setPanelComponent(gridPanel);

    nameField = new TextGridField(null);
    // `NameValidator`'s constructor reads `nameField`, so the field must be assigned before the
    // validator is created.
    nameField.setValidator(new NameValidator());
    nameField.setMaximumLength(50);
    grid.addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);
    
    nameWarningMsg = InlineMessage.createWarningMessage(null);
    nameWarningMsg.setVisible(false);
    // Stays hidden until `ackNameUniqueness` finds a duplicate name.
    grid.addComponent(null, nameWarningMsg);

    descriptionField = new TextAreaGridField(null);
    grid.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

    // Offers one option per add permission the unit grants, in a fixed order, so the default below
    // is `WORKSPACE` whenever the user may add workspaces and `WORKSPACE_TYPE` otherwise.
    List<TypeGridOption> typeOptions = new ArrayList<TypeGridOption>();
    if (SecurityUtils.hasPermission(unit, PermissionConstants.WORKSPACE_ADD)) {
      typeOptions.add(new TypeGridOption(CreateType.WORKSPACE));
    }
    if (SecurityUtils.hasPermission(unit, PermissionConstants.WORKSPACE_TEMPLATE_ADD)) {
      typeOptions.add(new TypeGridOption(CreateType.WORKSPACE_TYPE));
    }
    // With neither permission there is nothing to offer, so construction fails and no page is
    // built.
    if (typeOptions.isEmpty()) {
      throw new IllegalStateException();
    }
    
    typeField = new RadioGridField<CreateType>(typeOptions.get(0).getValue(), typeOptions.toArray(new TypeGridOption[typeOptions.size()]));
    typeField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Switching type changes the buttons and steps, and `NameValidator` switches its rules
        // too, so the grid is validated again at once.
        updateChange();

        if (grid.doValidation()) {
          // When the name is valid, the uniqueness check runs now, so switching to `WORKSPACE`
          // with a taken name shows the warning without waiting for the next click.
          ackNameUniqueness();
        }

        // Everything but CreateType.WORKSPACE does not require name uniqueness ack, so drop any pending warning.
        if (getType() != CreateType.WORKSPACE) {
          clearUniquenessWarning(); 
        }
      }
    });
    grid.addField(KeywordConstants.TYPE_UCASE.toString(), typeField);
  }
  
  public void aboutToDisplayPanel() {
    updateChange();
    // This page is always shown as step 1.
    getWizard().getModel().setCurrentStep(1);
  }

  public boolean aboutToHidePanel(boolean forward) {
    if (!forward) {
      // Going back is always allowed without validation.
      return true;
    }

    if (grid.doValidation()) {
      // A valid name still has to pass the uniqueness check, which may block once with a warning.
      return ackNameUniqueness();
    }
    
    if (!nameField.getValidator().isValid()) {
      // Example: the user is warned about "Docs", clears the field, then types "Docs" again;
      // because the acknowledged name was reset, the warning appears again instead of the name
      // passing silently.
      clearUniquenessWarning(); // reset the warning so the name is checked again
    }

    return false;
  }
  
  private boolean ackNameUniqueness() {
    if (getType() != CreateType.WORKSPACE) {
      return true;
    }
    
    String name = getName();

    // A unique name drops any pending warning and passes.
    if (WorkspaceHelper.isWorkspaceNameUnique(null, name)) {
      clearUniquenessWarning();
      return true;
    }

    // The user was already warned about this name and goes on.
    if (name.equals(nameAcknowledged)) {
      // Example: "Docs" already exists. The first Next shows the warning and returns false; a
      // second Next with "Docs" unchanged returns true here.
      return true;
    }
    
    // The warning names both the taken name and a generated unique alternative.
    String uniqueName = WorkspaceHelper.createUniqueWorkspaceName(name);
    nameWarningMsg.setText(KeywordConstants.WORKSPACE_NAME_EXISTS_CREATE.getLocalized(name, uniqueName));
    nameWarningMsg.setVisible(true);
    // Remembers the warned name so that the next attempt with the same name passes.
    nameAcknowledged = name;
    
    return false;
  }
  
  private void clearUniquenessWarning() {
    nameWarningMsg.setVisible(false);
    nameAcknowledged = null;
  }

  // button flags passed to the wizard
  private void updateChange() {
    // A workspace has two steps, the second continuing in the type selector; a workspace type is
    // finished on this single page.
    switch (getType()) {
      case WORKSPACE:
        getWizard().setButtonsEnabled(66);
        getWizard().getModel().setSteps(2);
        break;
      case WORKSPACE_TYPE:
        getWizard().setButtonsEnabled(68);
        getWizard().getModel().setSteps(1);
        break;
    }
  }

  public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier() {
    switch (getType()) {
      // A workspace continues to `WorkspaceTypeSelectorDescriptor`, while a workspace type returns
      // null, leaving no next page.
      case WORKSPACE:
        return WorkspaceTypeSelectorDescriptor.class;
        
      case WORKSPACE_TYPE:
        return null;
        
    }
    
    return null;
  }
  
  public String getName() {
    return nameField.getValue();
  }
  
  public String getDescription() {
    return descriptionField.getValue();
  }
  
  public CreateType getType() {
    return typeField.getValue();
  }
  
  public String getTitle() {
    return KeywordConstants.GENERAL_UCASE.getLocalized();
  }
  
  public boolean cancel() {
    return true;
  }

  public WorkspaceTemplate finish(WizardController.FinishOperation operation) throws NotFinishedException {
    // Only a workspace type is created here; for `WORKSPACE` this method returns null and creates
    // nothing.
    if (getType() == CreateType.WORKSPACE_TYPE) {
      try {
        // read the values from the panel registered in the wizard model
        StartCreateWorkspaceDescriptor start = getWizardModel().getPanel(StartCreateWorkspaceDescriptor.class);
        String name = start.getName();
        String description = start.getDescription();
        
        // The unit is passed for both of the first two arguments.
        return WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, unit, name, description);
      }
      catch (EntityException e) {
        // Each failure is reported through `RicliApp.throwable` and then falls through to the
        // `NotFinishedException` below, so the wizard does not complete.
        RicliApp.throwable(e);
      }
      catch (VetoException e) {
        RicliApp.throwable(e);
      }
      catch (WisException e) {
        RicliApp.throwable(e);
      }
      
      // Tells the wizard that finishing failed.
      throw new NotFinishedException("");
    }
    
    return null;
  }
  
  /*
   * INNER CLASSES
   */
  static private class TypeGridOption extends GridOption<CreateType> {
    public TypeGridOption(CreateType value) {
      super(value, value.toString());
    }
  }
  
  /**
   * Picks its delegate on every call from the current type: `WORKSPACE` uses the workspace-name
   * rules, and any other type needs only a non-empty string. Changing the radio choice therefore
   * changes validation without replacing the field's validator.
   */
  private class NameValidator implements FieldValidator {
    private FieldValidator workspaceNameValidator;
    private FieldValidator generalNameValidator;
    
    public NameValidator() {
      workspaceNameValidator = new WorkspaceNameFieldValidator(nameField, KeywordConstants.NAME_UCASE.getLocalized());
      generalNameValidator = new NonEmptyStringFieldValidator(nameField, KeywordConstants.NAME_UCASE.getLocalized());
    }
    
    public String getValidationMessage() {
      return getValidator().getValidationMessage();
    }

    public boolean isValid() {
      return getValidator().isValid();
    }
    
    private FieldValidator getValidator() {
      return getType() == CreateType.WORKSPACE ? workspaceNameValidator : generalNameValidator;
    }
  }
}
