/*
 * Provides a base wizard step for sending invitations. Each time the panel is about to be shown,
 * it rebuilds an inline warning from the subclass's objections and disables the wizard's finish
 * button if there are any. Cancelling is always allowed.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.invite;

import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.Label;

public abstract class AbstractSendInvitationDescriptor extends DefaultNavigatingWizardPanelDescriptor implements WizardFinishAble<Void>, WizardCancelAble {

   /**
    * The objection warning currently on the panel, or null when there is none; replaced on each
    * update.
    */
   private BaseInlineMessage errorMessage;

   public AbstractSendInvitationDescriptor(final DefaultWizardNavigatorHelper navigator) {
      super(navigator);
   }

   @Override
   public String getTitle() {
      return KeywordConstants.INVITE_STUDIO_USER_WINDOW_STEP_TITLE.getLocalized();
   }

   @Override
   public void aboutToDisplayPanel() {
      super.aboutToDisplayPanel();
      updateWarningState();
   }

   /**
    * Removes any earlier warning, then adds a bold header followed by one "- " line per objection.
    */
   protected void updateWarningState() {
      if (errorMessage != null) {
         getPanelComponent().remove(errorMessage);
         errorMessage = null;
      }

      final String[] objections = getObjections();
      // getObjections must not return null. An empty array means no warning is added and the
      // finish button is left as it is.
      if (objections.length > 0) {
         final Column warningColumn = new Column();
         // header
         final Label headerLabel = new Label(getObjectionsHeader());
         headerLabel.setFont(new Font(null, Font.BOLD, null));
         warningColumn.add(headerLabel);

         for (final String objection : objections) {
            final Label reasonLabel = new Label("- " + objection);
            reasonLabel.setFormatWhitespace(true);
            warningColumn.add(reasonLabel);
         }

         errorMessage = new BaseInlineMessage(BaseInlineMessage.Type.WARNING, warningColumn);
         getPanelComponent().add(errorMessage);
         // Any objection blocks finishing the wizard.
         getWizard().setFinishButtonEnabled(false);
      }

   }

   @Override
   public boolean cancel() {
      // Cancelling is never refused.
      return true;
   }

   /**
    * Reasons why the invitation cannot be sent; must be non-null, and empty when there are none.
    */
   protected abstract String[] getObjections();

   protected abstract String getObjectionsHeader();

}
