package com.norvatro.assistant.ui.main.api;

import com.norvatro.assistant.ui.api.ItemDescriptor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base for main-frame items whose changes the user saves or reverts: the main frame listens for
 * state changes to enable its apply and revert buttons, and subclasses call
 * {@link #fireStateChange()} whenever {@link #hasChanges()} may have changed.
 */
public abstract class AbstractSaveableMainItemUserObject extends AbstractMainItemUserObject implements SaveableChanges
{
	public AbstractSaveableMainItemUserObject(ItemDescriptor itemDescriptor)
	{
		super(itemDescriptor);
	}

	public void addChangeListener(ChangeListener l)
	{
		getEventListenerList().add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l)
	{
		getEventListenerList().remove(ChangeListener.class, l);
	}

	protected void fireStateChange()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : getEventListenerList().getListeners(ChangeListener.class))
		{
			listener.stateChanged(event);
		}
	}
}
