/*
 * Formats numeric items as zero-padded integer text and wraps that text, with no icon, in an
 * option model.
 */
package com.norvatro.ricli.components.menu.dropdown.converter;

import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;

import java.text.NumberFormat;

import nextapp.echo.extras.app.menu.OptionModel;

/**
 * Converts simple integer values to <code>OptionModel</code> .
 *
 */
public final class IntegerOptionModelConverter extends AbstractItemOptionModelConverter {

	private NumberFormat format;

	public IntegerOptionModelConverter() {
		this(2);
	}

	public IntegerOptionModelConverter(int minimumIntegerDigits) {
		// Uses the default locale, so with the default of two digits 7 becomes "07" and 1234
		// becomes "1,234" in an English locale.
		this.format = NumberFormat.getIntegerInstance();
		this.format.setMinimumIntegerDigits(minimumIntegerDigits);
	}

	@Override
	public OptionModel getOptionModel(Object item) {
		String text = this.format.format(item);
		return createOptionModel(text, null);
	}
}
