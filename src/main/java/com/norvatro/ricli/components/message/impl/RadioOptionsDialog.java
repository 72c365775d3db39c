/*
 * Choice dialog that shows a question above a group of radio buttons with OK and Cancel, and
 * reports the outcome once to the supplied close handler. OK reads the value of the selected
 * option, stores it for getValue, closes the window and passes the value on; Cancel closes and
 * passes null. Option values that are Disposable are released only when disposeResolvers is
 * called.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.components.message.icons.ConfirmIcon;
import com.norvatro.ricli.components.styled.WisButtonGroup;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisAlertDialog;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class RadioOptionsDialog<ValueType> extends WisAlertDialog
{
    /**
     * Used both as the initial size and as the floor the user cannot resize below.
     */
    private static final Extent
            MINIMUM_WIDTH = new Extent(500),
            MINIMUM_HEIGHT = new Extent(175);

    private Column contents;
    private Label questionLabel;
    private WisButtonGroup buttonGroup;
    private Button okButton;
    private Button cancelButton;
    /**
     * Last value accepted through OK; stays null until then and is not cleared by Cancel.
     */
    private ValueType value;

    /**
     * finishOperation is read only when the button is pressed, after the constructor has assigned
     * it, so its later declaration does not matter here.
     */
    private ActionListener okHandler = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            WisRadioButton option = (WisRadioButton)buttonGroup.getSelectedButton();
            // The unchecked cast relies on every option being a WisRadioButton that carries a
            // ValueType value.
            value = (ValueType)option.getValue();
            // The window is closed before the handler runs.
            userClose();
            finishOperation.call(value);
        }
    };

    private ActionListener cancelHandler = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            userClose();
            finishOperation.call(null);
        }
    };

    private final RadioOptionsCloseHandler<ValueType> finishOperation;

    public interface RadioOptionsCloseHandler<ValueType>
    {
        public void call(ValueType value);
    }

    public RadioOptionsDialog(RadioOptionsCloseHandler<ValueType> finishOperation, String dialogTitle, String text, WisRadioButton<ValueType>... options)
    {
        this.finishOperation = finishOperation;
        // Turns off the window's own close control, leaving OK and Cancel as the ways to finish.
        setClosable(false);
        setWidth(MINIMUM_WIDTH);
        setMinimumWidth(MINIMUM_WIDTH);
        setHeight(MINIMUM_HEIGHT);
        setMinimumHeight(MINIMUM_HEIGHT);
        // Must run before setQuestionText and addOption, which use the label, column and group it
        // creates.
        initComponents();
        setTitle(dialogTitle);
        setQuestionText(text);

        for (WisRadioButton option : options)
        {
            addOption(option);
        }
    }

    private void initComponents()
    {
        initContents();
        initButtons();
        setMessageIcon(new ConfirmIcon());
    }

    private void initContents()
    {
        contents = new Column();
        questionLabel = new DefaultLabel();
        contents.add(questionLabel);

        buttonGroup = new WisButtonGroup();

        setContents(contents);
    }

    private void initButtons()
    {
        okButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
        cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());

        okButton.addActionListener(okHandler);
        cancelButton.addActionListener(cancelHandler);

        setButtons(new Button[] {okButton, cancelButton}, okButton);
    }

    public void setQuestionText(String questionText)
    {
        questionLabel.setText(questionText);
    }

    public void addOption(WisRadioButton<ValueType> option)
    {
        // Joining the group makes the options mutually exclusive; they are appended below the
        // question in call order.
        option.setGroup(buttonGroup);
        contents.add(option);
    }

    public ValueType getValue()
    {
        return value;
    }

    public void disposeResolvers()
    {
        // Every group member is cast to WisRadioButton, which holds when options are added only
        // through addOption.
        for (RadioButton option : buttonGroup.getButtons())
        {
            Object optionValue = ((WisRadioButton)option).getValue();
            if (optionValue instanceof Disposable)
            {
                ((Disposable)optionValue).dispose();
            }
        }
    }
}
