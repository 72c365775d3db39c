/*
 * Shows a throwable as a notification whose text toggles between the throwable's message and its
 * full stack trace. The STATUS button flips the Status field through setStatus, which rewrites the
 * text and fires a button-text change so the button can be relabelled; the OK button fires a close
 * action. The throwable is read again on every toggle, so it is held for the message's whole
 * lifetime.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.components.message.AbstractMessage;
import com.norvatro.ricli.components.message.Message;
import com.norvatro.ricli.components.message.icons.AlertIcon;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.services.language.KeywordConstants;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A Message with an embedded Throwable.
 * 
 */
public class ThrowableMessage extends AbstractMessage<AdvancedNotification.Button> implements AdvancedNotification {

    /**
     * Display mode of the message; each constant carries the keyword whose localized text is sent
     * as the toggle button's text.
     */
    enum Status {

        ADVANCED(KeywordConstants.MORE_UCASE), SIMPLE(KeywordConstants.LESS_UCASE);

        private KeywordConstants keywordConst;

        Status(KeywordConstants keywordConst) {
            this.keywordConst = keywordConst;
        }

        public String getText() {
            return keywordConst.getLocalized();
        }
    }

    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("ThrowableMsg");

    private Throwable throwable;

    private Status status = Status.SIMPLE;

    public ThrowableMessage(Throwable throwable) {
        this(KeywordConstants.ERROR_OCCURRED.getLocalized(), throwable);
    }

    /**
     * The throwable must be non-null, because getMessage dereferences it here to fill the initial
     * text.
     */
    public ThrowableMessage(String title, Throwable throwable) {
        this.throwable = throwable;
        setTitle(title);
        setText(getMessage());
        setIcon(new AlertIcon());
        setTestIdGenerator(TEST_ID_GENERATOR);
    }

    /**
     * Falls back to the class name when the message is null, e.g. new IllegalStateException()
     * yields "java.lang.IllegalStateException".
     */
    private String getMessage() {
        if (throwable.getMessage() == null) {
            return throwable.getClass().getName();
        } else {
            return throwable.getMessage();
        }
    }

    public void setStatus(Status status) {
        // Captures the previous status's label before reassigning; with only two states this is
        // the label of the state the next press returns to.
        String newButtonValue = this.status.getText();
        this.status = status;
        if (status == Status.SIMPLE) {
            setText(getMessage());
        } else if (status == Status.ADVANCED) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            // Tabs that indent the stack frames are shown as "--->" markers in the text.
            setText(sw.toString().replace("\t", "--->"));
        }
        buttonListeners.firePropertyChange(Button.STATUS,
                Message.ButtonPropertyChange.BUTTON_TEXT,
                status.getText(),
                newButtonValue);
    }

    @Override
    public Button[] getButtons() {
        return Button.values();
    }

    @Override
    public void buttonPressed(Button button) {
        switch (button) {
            case STATUS:
                switch (status) {
                    case ADVANCED:
                        setStatus(Status.SIMPLE);
                        break;
                    case SIMPLE:
                        setStatus(Status.ADVANCED);
                        break;
                }
                break;
            case OK:
                fireAction(ACTION_CLOSE);
        }
    }
}
