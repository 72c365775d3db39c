/*
 * Checks that a string grid field holds text that java.net.URL accepts, and keeps a localized
 * error naming the field when it does not. Call isValid before getValidationMessage, which just
 * returns what the last check stored.
 */
package com.norvatro.workplace.embedder.util;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;

import java.net.MalformedURLException;
import java.net.URL;

public class WellFormedUrlFieldValidator implements FieldValidator {

	private final IMessagesProvider messagesProvider;
	private final GridField<String> field;
	private final String fieldName;
	private String message;

	public WellFormedUrlFieldValidator(IMessagesProvider messagesProvider, GridField<String> field, String fieldName) {
		this.messagesProvider = messagesProvider;
		this.field = field;
		this.fieldName = fieldName;
	}

	@Override
	public String getValidationMessage() {
		return message;
	}

	@Override
	public boolean isValid() {
		// Cleared first so a message from an earlier failed check does not survive a later passing
		// one.
		message = null;
		String strUrl = field.getValue();

		try {
			@SuppressWarnings("unused")
			URL url = new URL(strUrl);
		} catch (MalformedURLException exc) {
			message = messagesProvider.getMessages().getString("configtool.addwizard.validation.url.message",
					new Object[] { fieldName });
		}

		return message == null;
	}
}
