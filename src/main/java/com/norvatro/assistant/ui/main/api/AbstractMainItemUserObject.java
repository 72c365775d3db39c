/*
 * Base for main-window items that holds an item descriptor, an optional item model, a modal pane
 * executor and a listener list for activation requests. The content panel stays abstract, while
 * the action panel and default button return null and closing does nothing unless overridden.
 * requestActivation builds one event with no old item and the current descriptor as the new item
 * and hands it to every registered ItemRequestActivationListener.
 */
package com.norvatro.assistant.ui.main.api;

import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public abstract class AbstractMainItemUserObject implements MainItemUserObject
{
    private EventListenerList eventListenerList;
	protected ItemModel model;
	/**
	 * Null until setModalPanelExecutor is called; subclasses read it directly.
	 */
	protected ModalPanelExecutor executor;
	private ItemDescriptor itemDescriptor;

	public AbstractMainItemUserObject(ItemDescriptor itemDescriptor)
	{
        eventListenerList = new EventListenerList();
		setItemDescriptor(itemDescriptor);
	}
	
	/**
	 * Leaves the descriptor null, so activation events carry a null new item until
	 * setItemDescriptor is called.
	 */
	public AbstractMainItemUserObject(ItemModel model)
	{
        eventListenerList = new EventListenerList();
		this.model = model;
	}
	
    @Override
    public void setItemDescriptor(ItemDescriptor itemDescriptor)
    {
    	// Detaches this object from the previous descriptor by clearing its user object; the new
    	// descriptor is stored but not linked back to this object.
    	if(this.itemDescriptor != null)
    	{
    		this.itemDescriptor.setUserObject(null);
    	}
    	this.itemDescriptor = itemDescriptor;
    }
    @Override
    public ItemDescriptor getItemDescriptor()
    {
        return itemDescriptor;
    }
    @Override
    public JPanel getActionPanel()
    {
        return null;
    }
    @Override
    public JButton getDefaultButton() {
        return null;
    }
    
    public ItemModel getModel()
	{
    	return model;
	}
    
    public void setModel(ItemModel model)
	{
    	this.model = model;
	}

    @Override
    public void onClose()
    {
    
    }

    @Override
    public void setModalPanelExecutor(ModalPanelExecutor executor)
    {
        this.executor = executor;
    }
    
    @Override
    public void requestActivation()
    {
        ItemActivationEvent event = new ItemActivationEvent(this, null, itemDescriptor);
        
        // fire to inform listener about
        for(ItemRequestActivationListener listener : getEventListenerList().
                getListeners(ItemRequestActivationListener.class))
        {
            listener.itemRequestActivation(event);
        }
    }
    
    protected EventListenerList getEventListenerList() {
        return eventListenerList;
    }
    
    @Override
    public void addRequestActivationListener(ItemRequestActivationListener listener) {
        getEventListenerList().add(ItemRequestActivationListener.class, listener);
    }
    
    @Override
    public void removeRequestActivationListener(ItemRequestActivationListener listener) {
        getEventListenerList().remove(ItemRequestActivationListener.class, listener);
    }
}
