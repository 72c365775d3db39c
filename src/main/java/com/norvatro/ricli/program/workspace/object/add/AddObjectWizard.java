/*
 * Opens the add-object wizard in a window that cannot be moved or resized. The controller behind
 * it holds a single panel bound to the program's workspace, and creating the object completes the
 * wizard.
 */
package com.norvatro.ricli.program.workspace.object.add;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.services.language.KeywordConstants;

public class AddObjectWizard {
  public static void openWizard(AbstractWorkspaceProgram program) {
    WizardWindow ww = new WizardWindow(createWizard(program), KeywordConstants.CREATE_PORTLET.getLocalized());
    ww.setMovable(false);
    ww.setResizable(false);
    RicliApp.showWindow(ww);
  }

  public static WizardController<IWisObject> createWizard(AbstractWorkspaceProgram program) {
    // Only one panel is registered, so this panel is both the first and the last step.
    WizardController<IWisObject> wc = new WizardController(new DefaultWizard(new DefaultWizardModel()));
    wc.registerWizardPanel(new AddObjectDescriptor(program.getWorkspace()));

    return wc;
  }
}
