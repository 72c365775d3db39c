package com.norvatro.ricli.program.workspace.modules.pages;

/**
 * A component holding an editable text.
 *
 */
public interface IText {

    /**
     * Returns the current text
     *
     * @return the text.
     */
    public String getText();

    /**
     * Set the text.
     *
     * @param text
     *            the text to set.
     */
    public void setText(String text);

    /**
     * Set the maximum length of what is allowed.
     *
     * @param maximumLength
     *            the maximum length.
     */
    public void setMaximumLength(int maximumLength);
}
