package com.norvatro.echo.app;

public class IntegerTextField extends RegExpTextField {
	
	public IntegerTextField(int value) {
		super();
		setText(Integer.toString(value));
        setAcceptNegative(true);
	}
	
	public Integer getValue() {
		String input = getText();
		// a lone minus sign is accepted by the expression but holds no number yet
		if (input.length() == 0 || "-".equals(input)) {
			return null;
		}
		// Digit strings beyond int range, such as "2147483648", still match the expression but
		// make parseInt throw NumberFormatException, so they yield no value.
		try {
			return Integer.parseInt(input);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	public void setAcceptNegative(boolean acceptsNegative) {
		if (acceptsNegative) {
			setRegExp("^-?[0-9]*$");
		} else {
			setRegExp("^[0-9]*$");
		}
	}

}
