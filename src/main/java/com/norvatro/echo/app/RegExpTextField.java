package com.norvatro.echo.app;

import java.util.regex.Pattern;

import nextapp.echo.app.TextField;
import nextapp.echo.app.text.Document;

/**
 * A text field that doesn't accept input that doesn't match a regular expression
 * (e. g. only digits or expression like ^[a-zA-Z0-9]*$).
 */
public class RegExpTextField extends TextField {
    
    /** Property that holds the regular expression {@link String} */
    public static final String PROPERTY_REGEXP = "regexp";
    
    /** Constructs a new, empty <code>RegExpTextField</code>. */
    public RegExpTextField() {
        super();
    }

    /** Constructs a <code>RegExpTextField</code> with the specified contents. */
    public RegExpTextField(Document document) {
        super(document);
    }

    /** Constructs a <code>RegExpTextField</code> with the specified contents and number of columns. */
    public RegExpTextField(Document document, String text, int columns) {
        super(document, text, columns);
    }
    
    /** returns the currently set regular expression */
    public String getRegExp() {
        return (String) get(PROPERTY_REGEXP);
    }
    
    /** sets a new regular expression */
    public void setRegExp(String newValue) {
        set(PROPERTY_REGEXP, newValue);
    }
    
    /** @see nextapp.echo.app.text.TextComponent#processInput(java.lang.String, java.lang.Object) */
    @Override
    public void processInput(String inputName, Object inputValue) {
        // Only the "text" input is filtered. Every other input goes straight to the text field.
        if (!"text".equals(inputName)) {
            super.processInput(inputName, inputValue);
            return;
        }
        // A null text input is dropped and the current text is kept.
        if (inputValue == null) {
            return;
        }
        String regex = getRegExp();
        if (regex != null) {
            // The whole input must match the expression. For example, "[0-9]*" accepts "123" and
            // "" but refuses "12a". Refused input is dropped without notice, so the previous text
            // stays.
            if (Pattern.matches(regex, (String) inputValue)) {
                super.processInput(inputName, inputValue);
            }
        } else {
            // With no expression set, any text is accepted.
            super.processInput(inputName, inputValue);
        }
    }
}
