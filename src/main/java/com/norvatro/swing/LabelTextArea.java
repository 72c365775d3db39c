/*
 * A non-editable, transparent text area that word-wraps its text in the plain label font, so it
 * reads like a multi-line label.
 */
package com.norvatro.swing;

import javax.swing.JTextArea;

public class LabelTextArea extends JTextArea {
    public LabelTextArea(String text) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setFont(Fonts.PLAIN_FONT);
        setOpaque(false);
        setBackground(Colors.TRANSPARANT);
    }

    public LabelTextArea() {
        this("");
    }
}
