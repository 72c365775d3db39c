/*
 * Supplies the wizard step that invites every user in an entity container by mail. Container-level
 * objections come from InvitationHelper and are shown by the base class. When there are none,
 * updateWarningState adds a second warning that counts users with no usable email address. Both
 * counts and the recipient list are fetched from the container with the same searchDeep flag,
 * which the subclass supplies. finish sends each invitation synchronously, one user at a time, and
 * then reports successes and failures in a notification box.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.invite;

import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.studio.usermanagement.entity.InvitationHelper;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.NewUserMailInvitation;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.Label;

import org.apache.log4j.Logger;

public abstract class AbstractContainerEntitySendInvitationDescriptor extends AbstractSendInvitationDescriptor {
   private static final Logger logger = Logger.getLogger(AbstractContainerEntitySendInvitationDescriptor.class);

   private final IEntityContainer entityContainer;
   /**
    * Filled by getObjections so that updateWarningState can check the result the base class has
    * just computed; null until the first call.
    */
   private String[] objections;

   /**
    * The address warning currently on the panel, kept so that the next update can remove it before
    * adding a fresh one.
    */
   private BaseInlineMessage warningMessage;

   public AbstractContainerEntitySendInvitationDescriptor(final DefaultWizardNavigatorHelper navigator, final IEntityContainer entityContainer) {
      super(navigator);
      this.entityContainer = entityContainer;
   }

   @Override
   protected String getObjectionsHeader() {

      return KeywordConstants.INVITE_STUDIO_CONTAINER_WARN_HEADER.getLocalized();
   }

   @Override
   protected String[] getObjections() {
      // Recomputed on every call, so the warning reflects the container's state each time the
      // panel is shown.
      objections = InvitationHelper.canSendInvitationFor(entityContainer, isSearchDeep());
      return objections;
   }

   @Override
   protected void updateWarningState() {
      // Must run first: the base call invokes getObjections, which fills the objections field read
      // below.
      super.updateWarningState();

      // Removes the previous address warning so that repeated displays do not stack copies of it.
      if (warningMessage != null) {
         getPanelComponent().remove(warningMessage);
         warningMessage = null;
      }

      if (objections == null || objections.length == 0) {
         // no big objection - display user count warning
         final Column warningColumn = new Column();
         // Counts users not matched by the "@" email search. Example: with 10 users of whom 7
         // match, this gives 3, and the header is localized with 3.
         final int invalidMailUserCount = getTotalUserCount() - getValidMailUserCount();
         if (invalidMailUserCount > 0) {
            // header
            final Label headerLabel = new Label(KeywordConstants.INVITE_STUDIO_CONTAINER_WARN_INVALID_ADDRESS_HEADER.getLocalized(Integer.valueOf(invalidMailUserCount)));
            headerLabel.setFont(new Font(null, Font.BOLD, null));
            warningColumn.add(headerLabel);

            final Label reasonLabel = new Label("- " + KeywordConstants.INVITE_STUDIO_CONTAINER_WARN_INVALID_ADDRESS_MESSAGE.getLocalized());
            reasonLabel.setFormatWhitespace(true);
            warningColumn.add(reasonLabel);

            warningMessage = new BaseInlineMessage(BaseInlineMessage.Type.WARNING, warningColumn);
            getPanelComponent().add(warningMessage);
         }
      }
   }

   protected IEntityContainer getContainer() {
      return entityContainer;
   }

   protected int getTotalUserCount() {

      final EntityFetchControlImpl efc = new EntityFetchControlImpl();
      efc.setSearchDeep(isSearchDeep());
      efc.setReturnUsers(true);
      // Counts users only, with the subclass's search-deep flag.
      return entityContainer.getEntityCount(efc);

   }

   private int getValidMailUserCount() {

      final EntityFetchControl efc = getValidMailFetchControl();
      return entityContainer.getEntityCount(efc);

   }

   /**
    * Builds the filter that matches users by a search for "@" in their email address. Both the
    * valid-address count and finish use it, so the warning and the actual recipients follow the
    * same criterion.
    */
   private EntityFetchControl getValidMailFetchControl() {

      final EntityFetchControlImpl usersWithEmailFetchControl = new EntityFetchControlImpl();
      usersWithEmailFetchControl.setSearchDeep(isSearchDeep());
      usersWithEmailFetchControl.setReturnUsers(true);
      usersWithEmailFetchControl.setEmailAddressSearchable(true);
      usersWithEmailFetchControl.setSearch("@");

      return usersWithEmailFetchControl;
   }

   /**
    * Passed as the search-deep flag to every fetch and to InvitationHelper, so objections, counts
    * and recipients all cover the same set of users.
    */
   protected abstract boolean isSearchDeep();

   @Override
   public Void finish(final WizardController.FinishOperation operation) {

      // first send mails
      final FetchResult entities = entityContainer.getEntities(getValidMailFetchControl());
      int successCount = 0;

      // Only users that match the email filter are sent an invitation.
      final User[] users = (User[]) entities.getObjects(User.class);
      for (final User user : users) {
         try {
            InvitationService.getInstance().sendInvitationSynchronous(new NewUserMailInvitation(user));
            successCount++;
         } catch (final Throwable e) {
            logger.warn("Error while sending user invitation", e);

         }
      }

      // display success
      int failedUsers = getTotalUserCount() - successCount;
      String message = KeywordConstants.INVITE_STUDIO_CONTAINER_CONFIRM_MESSAGE_SUCCESS.getLocalized(Integer.valueOf(successCount));
      if (failedUsers > 0) {
         // The failure line is appended after a blank line only when at least one user was not
         // invited.
         message += "\r\n\r\n" + KeywordConstants.INVITE_STUDIO_CONTAINER_CONFIRM_MESSAGE_FAILED.getLocalized(Integer.valueOf(failedUsers));
      }
      final NotificationMessage messageBox = new NotificationMessage(KeywordConstants.INVITE_STUDIO_USER_CONFIRM_TITLE.getLocalized(), message);
      messageBox.setIcon(null);
      messageBox.invoke();

      // Returns null as the wizard's Void result.
      return null;
   }

}
