/*
 * Builds and shows a wizard for adding a page under a given page. createWizard wraps a fresh
 * default wizard model in a controller and registers the name panel built for that page.
 * openWizard puts the controller in a window titled with the localized add-page label and adds it
 * to the application's desktop pane.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.add;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.services.language.KeywordConstants;

public class AddPageWizard {

  public static void openWizard(IPage onPage) {

    WizardController controller = createWizard(onPage);
    WizardWindow ww = new WizardWindow(controller, KeywordConstants.ADD_PAGE_BTN.getLocalized());
    RicliApp. getInstance().getDesktopPane().add(ww);
  }

  @SuppressWarnings("unchecked")
  public static WizardController<IPage> createWizard(IPage onPage) {

    WizardController wc = new WizardController(
      new DefaultWizard(new DefaultWizardModel()));
    // Only this panel is registered here; the following panel is reached through its
    // getNextPanelIdentifier class.
    wc.registerWizardPanel(new PropertiesAddPageDescriptor(onPage));
    return wc;
  }
}
