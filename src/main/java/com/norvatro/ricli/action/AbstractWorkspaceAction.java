/*
 * Gives workspace actions a final run that calls the subclass's internalRun and turns any failure
 * into a user-facing message. A MembershipException shows a localized notification, while any
 * other exception goes to RicliApp's throwable handler.
 */
package com.norvatro.ricli.action;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.program.workspace.MembershipException;
import com.norvatro.services.language.KeywordConstants;

public abstract class AbstractWorkspaceAction implements WorkplaceAction {

	@Override
	public final void run() {
		try {
			internalRun();
		}
		catch (MembershipException e) {
			NotificationMessage message = new NotificationMessage(
					KeywordConstants.WORKSPACE_MEMBERSHIP_ERROR_TITLE.getLocalized(),
					KeywordConstants.WORKSPACE_MEMBERSHIP_ERROR_TEXT.getLocalized());
			message.invoke();
		}
		catch (Exception ex) {
			RicliApp.throwable(ex);
		}
	}

	protected abstract void internalRun();

}
