/*
 * First wizard step, collecting a workspace name, an optional description and a starting template
 * for the given user. All components are built once in the constructor; templates come from the
 * user's unit with start spaces removed and are sorted by display name ignoring case. Moving
 * forward runs the grid validation and then a name uniqueness check that blocks the first attempt
 * with a duplicate name and lets the same name pass on the next attempt. getName, getDescription
 * and getTemplate expose the entered values.
 */
package com.norvatro.ricli.program.workspace.myworkspaces.wizard;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceHelper;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.sitemanagement.properties.WorkspaceNameFieldValidator;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.util.TextUtils;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.button.ButtonGroup;

public class InitialPanelDescriptor extends WizardPanelDescriptor implements
        WizardCancelAble {

    private final User user;

    private PropertiesGrid properties;

    private TextGridField nameField;

    private InlineMessage nameWarningMsg;

    /**
     * Name the user has already been warned about as a duplicate, so a repeated forward attempt
     * with it is accepted; null while no warning is pending.
     */
    private String nameAcknowledged;

    private TextAreaGridField descriptionField;

    /**
     * Holds one radio button per template; the first is selected by default, so getTemplate finds
     * a selection whenever templates exist.
     */
    private ButtonGroup templateGroup;

    public InitialPanelDescriptor(User user) {
        this.user = user;
        initComponents();
    }

    private void initComponents() {
        Column contents = new Column();
        // Padd the outer container
        contents.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        contents.setCellSpacing(new Extent(5));

        // Heading with the display name of the user
        contents.add(new DefaultBoldLabel(KeywordConstants.CREATE_NEW_WORKSPACE_FOR.getLocalized(user.getDisplayName())));

        // Create the Name and Description fields
        properties = new PropertiesGrid();
        nameField = new TextGridField(null);
        nameField.setValidator(new WorkspaceNameFieldValidator(nameField, KeywordConstants.NAME_UCASE.getLocalized()));
        // Names are capped at 50 characters.
        nameField.setMaximumLength(50);
        properties.addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);
        // Warning line placed right below the name, hidden until ackNameUniqueness finds a
        // duplicate.
        nameWarningMsg = InlineMessage.createWarningMessage(null);
        nameWarningMsg.setVisible(false);
        properties.addComponent(null, nameWarningMsg);

        descriptionField = new TextAreaGridField(null);
        properties.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);


        // Add the selection of starting templates
        templateGroup = new ButtonGroup();
        List<WorkspaceTemplate> templates = getTemplates();
        // With no templates there are no buttons, a message takes their place, and
        // aboutToDisplayPanel keeps Next disabled.
        if (templates.size() > 0) {
            Column templateContainer = new Column();
            templateContainer.setCellSpacing(ExtentHelper.FORMFIELD_GRID_SPACE);
            for (WorkspaceTemplate template : templates) {
                templateContainer.add(createButton(template));
            }
            // we set the default selection
            templateGroup.getButtons()[0].setSelected(true);
            properties.addGroup(KeywordConstants.USE_WORKSPACE_TEMPLATE.getLocalized(), templateContainer);
        } else {
            properties.addMessage(KeywordConstants.USE_WORKSPACE_TEMPLATE.getLocalized(), KeywordConstants.NO_ITEMS_FOUND_UCASE.getLocalized());
        }

        contents.add(properties.getComponent());
        setPanelComponent(contents);
    }

    private List<WorkspaceTemplate> getTemplates() {
        List<WorkspaceTemplate> all = WorkspaceTemplateFactoryImpl.getInstance().getWorkspaceTemplates(user.getUnit(), true);
        // remove start spaces
        List<WorkspaceTemplate> result = new ArrayList<WorkspaceTemplate>(CollectionsUtil.selectItems(all, new ItemSelector<WorkspaceTemplate>() {

            @Override
            public boolean match(WorkspaceTemplate template) {
                // Start spaces are excluded; every other template is kept.
                if (template.isStartSpace()) {
                    return false;
                }
                return true;
            }
        }));
        // Case-insensitive order, e.g. "beta" before "Gamma", which fixes the button order and so
        // which template is preselected.
        Collections.sort(result, DisplayNameComparator.IGNORE_CASE);
        return result;
    }

    public String getName() {
        return nameField.getValue();
    }

    public String getDescription() {
        return descriptionField.getValue();
    }

    public WorkspaceTemplate getTemplate() {
        // Returns the template of the first selected button; with no templates, or none selected,
        // the loop ends and IllegalStateException is thrown.
        for (RadioButton button : templateGroup.getButtons()) {
            if (button.isSelected()) {
                return ((TemplateButton) button).getValue();
            }
        }
        // no template selected
        throw new IllegalStateException();
    }

    private TemplateButton createButton(WorkspaceTemplate template) {
        TemplateButton btn = new TemplateButton(template);
        btn.setGroup(templateGroup);
        return btn;
    }

    @Override
    public String getTitle() {
        return KeywordConstants.CREATE_NEW_WORKSPACE_NAME_TEMPLATE_TITLE.getLocalized();
    }

    @Override
    public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier() {
        return null;
    }

    @Override
    public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier() {
        return DefineMembersPanelDescriptor.class;
    }

    @Override
    public void aboutToDisplayPanel() {
        super.aboutToDisplayPanel();
        // Next is enabled only when at least one template button exists, since getTemplate throws
        // otherwise.
        getWizard().setNextButtonEnabled(templateGroup.getButtons().length > 0);
        // This panel declares the wizard's total of 3 steps and itself as step 1.
        getWizardModel().setSteps(3);
        getWizardModel().setCurrentStep(1);
    }

    @Override
    public boolean aboutToHidePanel(boolean forward) {

        // Going back skips all validation and the uniqueness check.
        if (!forward) {
            return true;
        }
        // Uniqueness is checked only after every grid validator passes.
        if (properties.doValidation()) {
            return ackNameUniqueness();
        } else {
            // the name itself is invalid -> clear the uniqueness warning
            if (!nameField.getValidator().isValid()) {
                clearUniquenessWarning();
            }
            return false;
        }
    }

    /**
     * Example: entering an existing name "Team" shows a warning with the suggested unique
     * alternative and returns false; pressing Next again with "Team" unchanged returns true;
     * switching to another duplicate warns again. A unique name clears any warning and passes.
     */
    private boolean ackNameUniqueness() {
        String name = getName();
        if (WorkspaceHelper.isWorkspaceNameUnique(null, name)) {
            clearUniquenessWarning();
            return true;
        } else {
            if (name.equals(nameAcknowledged)) {
                return true;
            } else {
                String uniqueName = WorkspaceHelper.createUniqueWorkspaceName(name);
                nameWarningMsg.setText(KeywordConstants.WORKSPACE_NAME_EXISTS_CREATE.getLocalized(name, uniqueName));
                nameWarningMsg.setVisible(true);
                nameAcknowledged = name;
                return false;
            }
        }

    }

    /**
     * Hides the warning and forgets the acknowledged name so a later duplicate is warned about
     * again.
     */
    private void clearUniquenessWarning() {
        nameWarningMsg.setVisible(false);
        nameAcknowledged = null;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    /**
     * Radio button carrying its template as value, read back by getTemplate through a cast.
     */
    private static class TemplateButton extends WisRadioButton<WorkspaceTemplate> {

        public TemplateButton(WorkspaceTemplate template) {
            super(createText(template), template);
        }

        /**
         * The label is the display name followed by the description in parentheses when that is
         * not empty, e.g. "Project (For teams)".
         */
        private static String createText(WorkspaceTemplate template) {
            String description = template.getDescription();
            String title = template.getDisplayName();
            if (!TextUtils.isEmpty(description)) {
                title += " (" + description + ")";
            }
            return title;
        }
    }

}
