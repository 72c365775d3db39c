/*
 * An inline message whose content is a single Label. The factory methods choose the error, info or
 * warning type, and getText and setText read and write that label. createComponent turns on
 * whitespace formatting, so spaces and line breaks in the text are kept.
 */
package com.norvatro.ricli.components;

import nextapp.echo.app.Label;

public class InlineMessage extends BaseInlineMessage {

    public static InlineMessage createErrorMessage(String text) {
        return new InlineMessage(Type.ERROR, text);
    }

    public static InlineMessage createInfoMessage(String text) {
        return new InlineMessage(Type.INFO, text);
    }

    public static InlineMessage createWarningMessage(String text) {
        return new InlineMessage(Type.WARNING, text);
    }

    public InlineMessage(Type type, String text) {
        super(type, createComponent(text));
    }

    private static Label createComponent(String text) {
        Label textLabel = new Label(text);
        // Makes the label keep spaces and line breaks from the message text.
        textLabel.setFormatWhitespace(true);
        return textLabel;
    }

    @Override
    public Label getContent() {
        // The cast holds as long as the content is still the Label passed in by the constructor.
        return (Label) super.getContent();
    }

    public String getText() {
        return getContent().getText();
    }

    public void setText(String text) {
        getContent().setText(text);
    }
}
