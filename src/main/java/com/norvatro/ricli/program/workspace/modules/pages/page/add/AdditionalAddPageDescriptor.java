/*
 * Second and last step of the add-page wizard. It shows an on-finish label, and on finish it
 * builds the page through the name step and then calls update on it. finish looks the name step up
 * in the wizard model by class, so that panel must be present in the same model. When shown, this
 * step reports itself as step 2 of 2.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.add;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.page.IPage;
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

/**
 * Additional add page panel descriptor.
 */
@SuppressWarnings("unchecked")
public class AdditionalAddPageDescriptor extends WizardPanelDescriptor
  implements WizardFinishAble<IPage>, WizardCancelAble {

  private Grid grid = new Grid();

  /** Default constructor. */
  public AdditionalAddPageDescriptor() {

    grid.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
    grid.setFont(FontHelper.DEFAULT_FONT);

    Label onFinish = new Label(KeywordConstants.ON_FINISH.getLocalized() + ": ");
    onFinish.setLineWrap(false);
    grid.add(onFinish);

    setPanelComponent(grid);
  }

  /** {@inheritDoc} */
  @Override
  public void aboutToDisplayPanel() {

    // button flag mask of the wizard
    getWizard().setButtonsEnabled(69);
    // The step count and the current step are set together, so the wizard shows this panel as step
    // 2 of 2.
    getWizard().getModel().setSteps(2);
    getWizard().getModel().setCurrentStep(2);
  }

  @Override
  public Class<PropertiesAddPageDescriptor> getNextPanelIdentifier() {

    return PropertiesAddPageDescriptor.class;
  }

  @Override
  public String getTitle() {

    return KeywordConstants.FINISH_UCASE.getLocalized();
  }

  @Override
  public IPage finish(WizardController.FinishOperation operation) throws NotFinishedException {

    // Page creation is delegated to the name step, so its NotFinishedException passes through
    // unchanged. A WisException from update comes after createPage has already returned; it is
    // printed and turned into a NotFinishedException.
    IPage page = 
      getWizardModel().getPanel(PropertiesAddPageDescriptor.class).finish(operation);
    try {
      page.update();
    } catch (WisException e) {
      e.printStackTrace();
      throw new NotFinishedException("Failed to set some things");
    }
    return page;
  }

  @Override
  public boolean cancel() {

    // Cancelling is never refused, and nothing is undone here.
    return true;
  }
}
