/*
 * First step of the add-page wizard: a grid holding a localized name label and a text field. On
 * finish, it passes the page given to the constructor and the typed name to
 * ContentPageFactory.createPage and returns the result. When shown, it reports step 1 of 1 and
 * names AdditionalAddPageDescriptor as its next panel. That panel calls this finish and then
 * updates the page.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.add;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Grid;
import nextapp.echo.app.Label;
import nextapp.echo.app.TextField;

public class PropertiesAddPageDescriptor extends WizardPanelDescriptor implements WizardFinishAble<IPage>, WizardCancelAble {

    private Grid grid;

    private TextField nameField;

    /** Page. */
    private IPage page;

    private IPage onPage;

    public PropertiesAddPageDescriptor(IPage page) {

        this.page = page;
        this.onPage = page;

        grid = new Grid();
        grid.setFont(FontHelper.DEFAULT_FONT);
        grid.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);

        Label label = new Label(KeywordConstants.NAME_UCASE.getLocalized());
        grid.add(label);

        nameField = new TextField();

        nameField.setStyleName("TextField160");
        // The name is capped at 255 characters, the same limit PageProperties puts on the page
        // name.
        nameField.setMaximumLength(255);
        grid.add(nameField);

        setPanelComponent(grid);
    }

    /** {@inheritDoc} */
    @Override
    public void aboutToDisplayPanel() {

        // button flag mask of the wizard
        getWizard().setButtonsEnabled(68);
        // This reports a single step even though getNextPanelIdentifier leads on; the next panel
        // raises the count to 2.
        getWizard().getModel().setSteps(1);
        getWizard().getModel().setCurrentStep(1);
    }

    /** {@inheritDoc} */
    @Override
    public Class<AdditionalAddPageDescriptor> getNextPanelIdentifier() {

        return AdditionalAddPageDescriptor.class;
    }

    @Override
    public String getTitle() {

        return KeywordConstants.NAME_UCASE.getLocalized();
    }


    @Override
    public IPage finish(WizardController.FinishOperation operation) throws NotFinishedException {

        ContentPageFactory cpf = ContentPageFactory.getInstance();
        try {
            // Any exception from the factory, including a runtime one, is printed and rethrown as
            // NotFinishedException, so the wizard sees one failure type.
            return cpf.createPage(this.onPage, nameField.getText());
        } catch (Exception e) {
          e.printStackTrace();
          throw new NotFinishedException("Failed to create page.");
        }
    }

    @Override
    public boolean cancel() {

        return true;
    }
}
