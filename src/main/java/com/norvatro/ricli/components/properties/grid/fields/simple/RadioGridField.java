/*
 * Offers a fixed set of options as radio buttons in a Column and keeps the chosen option's value
 * in currentValue. getComponent builds a fresh Column with its own ButtonGroup on every call, and
 * each button starts selected when its option equals the initial value. Selecting a button stores
 * that option's value and passes the event on to the listeners registered on this field.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.ricli.components.properties.grid.fields.GridOption;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.util.EqualsHelper;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class RadioGridField<ValueType> extends SimpleGridField<ValueType, Column>
{
    private final GridOption<ValueType>[] options;
    private final List<ActionListener> listeners;
    /**
     * Starts as the initial value and changes only when a radio button becomes selected; it is
     * never read back from the buttons.
     */
    private ValueType currentValue;

    public RadioGridField(ValueType initialValue, GridOption<ValueType>... options)
    {
        super(initialValue);
        this.options = options;
        this.listeners = new ArrayList<ActionListener>();
        currentValue = initialValue;
    }

    @Override
    public Column getComponent()
    {
        // Every call returns a new Column with new buttons, so two calls give two separate button
        // sets that both write to currentValue.
        return createRadioComponent();
    }

    private Column createRadioComponent()
    {
        final Column component = new Column();
        ButtonGroup group = new ButtonGroup();
        for (GridOption<ValueType> option : options)
        {
            WisRadioButton radio = createRadioButton(option);
            radio.setGroup(group);
            component.add(radio);
        }
        return component;
    }

    private WisRadioButton<Object> createRadioButton(final GridOption<ValueType> option)
    {
        final WisRadioButton<Object> button = new WisRadioButton<Object>(option.getDisplayName());
        // Preselection compares against the initial value, not currentValue, so a Column built
        // after the user picked another option still shows the initial choice.
        button.setSelected(EqualsHelper.equals(option.getValue(), getInitialValue()));
        button.addActionListener(
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent event)
                    {
                        // Only a button that is now selected updates the value and notifies, so an
                        // action on a button that ends up unselected changes nothing.
                        if (button.isSelected())
                        {
                            currentValue = option.getValue();
                            notifyListeners(event);
                        }
                    }
                });
        return button;
    }

    @Override
    public ValueType getValue()
    {
        return currentValue;
    }

    private void notifyListeners(ActionEvent e)
    {
        // The listeners receive the radio button's own event rather than a new one.
        if (listeners.isEmpty())
        {
            return;
        }
        for (ActionListener listener : listeners)
        {
            listener.actionPerformed(e);
        }
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        listeners.remove(listener);
    }

}
