package com.norvatro.ricli.components.message;

import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisDialog;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.text.StringDocument;

/**
 * A simple pop-up window that prompts the user for an input value.
 */
public class InputMessageDialog extends WisDialog {

    private final InputCallback callback;

    /**
     * Construct a modal input dialog showing the given message above a text field.
     *
     * @param message      The main content of the message.
     * @param initialValue The initial value of the text field
     * @param callback     The callback instance, which is invoked when the user has finished inputting text
     */
    public InputMessageDialog(String message, String initialValue, InputCallback callback) {
        super();
        this.callback = callback;

        // Modal and not closable, so the dialog can only end through OK or Cancel.
        setModal(true);
        setClosable(false);
        WisButton okButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
        WisButton cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
        setButtons(new Button[]{okButton, cancelButton}, okButton);

        Column col = new Column();
        DefaultLabel textLabel = new DefaultLabel();
        textLabel.setText(message);
        col.add(textLabel);

        // The field holds 50 columns and starts empty; the caller's initial value is applied on
        // the next line.
        final TextField input = new TextField(new StringDocument(), "", 50);
        input.setText(initialValue);
        col.add(input);
        setContents(col);

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The dialog closes first, then the callback receives the text as it was when OK
                // was clicked.
                userClose();
                // The callback must be non-null; it is first used here, only when OK is pressed.
                callback.handleInput(input.getText());
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Cancel closes without calling the callback, so the caller gets no notice of
                // cancellation.
                userClose();
            }
        });
    }

    /**
     * Show a text entry window with the specified message body
     *
     * @param message  The main content of the message.
     * @param callback The callback instance, which is invoked when the user has finished inputting text
     */
    public static void showInputDialog(String message, InputCallback callback) {
        // A null initial value is passed on to the text field.
        showInputDialog(message, null, callback);
    }

    /**
     * Show a text entry window with the specified message body and an initial value for the text field
     *
     * @param message      The main content of the message.
     * @param initialValue The initial value of the text field
     * @param callback     The callback instance, which is invoked when the user has finished inputting text
     */
    public static void showInputDialog(String message, String initialValue, InputCallback callback) {
        InputMessageDialog dialog = new InputMessageDialog(message, initialValue, callback);
        WisWindow.show(dialog);
    }

    /**
     * Callback interface when the user is finished inputting text
     */
    public interface InputCallback {
        /**
         * Handle the user input
         *
         * @param input The text that the user input
         */
        void handleInput(String input);
    }
}
