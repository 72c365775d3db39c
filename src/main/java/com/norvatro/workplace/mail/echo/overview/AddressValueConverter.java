/*
 * Turns mail address field values into display strings through MailAddressFormatter, handling
 * either a single MailAddress or a collection of them. A null value or any other type yields null.
 */
package com.norvatro.workplace.mail.echo.overview;

import com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAdapter;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.echo.util.MailAddressFormatter;

import java.util.Collection;

/**
 * Value converter for mail addresses in {@link MailObjectField}.
 */
public class AddressValueConverter extends FieldValueConverterAdapter<MailObjectField> {

	@Override
	public boolean isString(MailObjectField field, Object value) {
		// Every value is treated as a string value whatever its type; getString then returns null
		// for types it does not handle.
		return true;
	}

	@Override
	public String getString(MailObjectField field, Object value) {
		if (value == null) {
			return null;
		}
		
		if (value instanceof MailAddress) {
			return MailAddressFormatter.format((MailAddress) value);
		}
		
		if (value instanceof Collection<?>) {
			// The collection is passed to the formatter whole, and its elements are taken as
			// MailAddress without checking.
			return MailAddressFormatter.format((Collection<MailAddress>) value);
		}
		
		return null;
	}
}
