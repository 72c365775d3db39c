/*
 * Creates LocalizedDialogHelper instances, either without arguments or bound to a given IMessages.
 */
package com.norvatro.assistant.ui.api;

import com.norvatro.osgi.localization.IMessages;

public interface LocalizedDialogHelperFactory {

	public LocalizedDialogHelper create();

	public LocalizedDialogHelper create(IMessages messages);
}
