package com.norvatro.ricli.components.menu.action;

import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.util.api.Disposable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.menu.AbstractMenuComponent;
import nextapp.echo.extras.app.menu.DefaultMenuModel;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;
import nextapp.echo.extras.app.menu.DefaultOptionModel;
import nextapp.echo.extras.app.menu.ItemModel;
import nextapp.echo.extras.app.menu.MenuStateModel;
import nextapp.echo.extras.app.menu.SeparatorModel;

/**
 * A menu model backed by a changing set of {@link Action}s, so that the entries in the menu
 * track changes to the actions backing it.
 */
public class ActionMenuModel
	extends DefaultMenuModel
	implements Action, Disposable
{

	private String id;
	/**
	 * Enabled state for every entry, and for this model itself, is kept here, keyed by id.
	 */
	private final MenuStateModel stateModel;
	private final List<Action> actions;
	private final Map<String, Action> idMappings;
	private final Map<Action, String> actionMappings;
	private final PropertyChangeListener actionChangeListener;
	private final ChangeListener submenuChangeListener;
	private final List<ChangeListener> listeners;
	private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;
	
	private PropertyChangeSupport changeSupport;

	/**
	 * Guards against re-entry. repopulate fires change events, and listeners or property changes
	 * during the rebuild could call back into repopulate.
	 */
	private boolean repopulating;

	/**
	 * Creates a new {@code ActionMenuModel}.
	 */
	public ActionMenuModel()
	{
		this(new DefaultMenuStateModel());
	}
	
	/**
	 * Creates a new {@code ActionMenuModel}.
	 * @param stateModel
	 */
	public ActionMenuModel(MenuStateModel stateModel)
	{
		this(stateModel, null);
	}

	/**
	 * Creates a new {@code ActionMenuModel}.
	 * @param stateModel
	 * @param text
	 */
	public ActionMenuModel(MenuStateModel stateModel, String text)
	{
		this(stateModel, text, null);
	}

	/**
	 * Creates a new {@code ActionMenuModel}.
	 * @param stateModel
	 * @param text
	 * @param icon
	 */
	public ActionMenuModel(MenuStateModel stateModel, String text, ImageReference icon)
	{
		// The system id is used by getId until setId is called.
		super(ApplicationInstance.generateSystemId(), text, icon);
		this.stateModel = stateModel;
		actions = new ArrayList<>();
		idMappings = new HashMap<>();
		actionMappings = new HashMap<>();
		actionChangeListener = new ActionPropertyChangeListener();
		submenuChangeListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fireStateChanged();
			}
		};
		listeners = new ArrayList<>();
		changeSupport = new PropertyChangeSupport(this);

		repopulating = false;
	}

	/**
	 * Returns the state model of this menu's items.
	 * @return The state model of this menu's items.
	 */
	public MenuStateModel getMenuStateModel()
	{
		return stateModel;
	}

	/**
	 * Adds a list of actions to this model.
	 * @param actions the actions to add.
	 */
	public void addActions(Action... actions)
	{
		for (Action action : actions)
		{
			this.actions.add(action);
			attachListeners(action);
		}
		repopulate();
	}

	/**
	 * Adds a list of actions to this model.
	 * @param actions the actions to add.
	 */
	public void addActions(Collection<Action> actions)
	{
		for (Action action : actions)
		{
			this.actions.add(action);
			attachListeners(action);
		}
		repopulate();
	}

	/**
	 * Adds a list of actions to this model at the specified index.
	 * @param actions the actions to add.
	 */
	public void addActions(Collection<Action> actions, int index)
	{
		// -1 appends. Otherwise index++ keeps the collection's order. Inserting [X, Y] at 2 into
		// [A, B, C] gives [A, B, X, Y, C].
		for (Action action : actions)
		{
			if (index == -1)
			{
				this.actions.add(action);
			}
			else
			{
				this.actions.add(index++, action);
			}
			attachListeners(action);
		}
		repopulate();
	}

	/**
	 * Adds the given action to this model at the specified index.
	 * @param action The action to add.
	 * @param index The index within this model to add the action.
	 */
	public void addAction(Action action, int index)
	{
	    if(index == -1)
	    {
	        actions.add(action);
	    }
	    else
	    {
	        actions.add(index, action);
	    }
		attachListeners(action);
		repopulate();
	}

	/**
	 * Attaches listeners to this model to monitor state changes on the given actions.
	 * @param action The action to monitor.
	 */
	private void attachListeners(Action action)
	{
		action.addPropertyChangeListener(actionChangeListener);
		// A nested model's changes are passed up, so a menu connected to this model also refreshes
		// when a submenu changes.
		if ( action instanceof ActionMenuModel )
		{
			ActionMenuModel.class.cast(action).addChangeListener(submenuChangeListener);
		}
	}

	/**
	 * Detaches the listeners that this model attached to the given action.
	 * @param action The action to stop monitoring.
	 */
	private void detachListeners(Action action)
	{
		action.removePropertyChangeListener(actionChangeListener);
		if ( action instanceof ActionMenuModel )
		{
			((ActionMenuModel)action).removeChangeListener(submenuChangeListener);
		}
	}
	/**
	 * Removes a collection of actions from this model.
	 * @param actions The action to remove.
	 */
	public void removeActions(Collection<Action> actions)
	{
		for (Action action : actions)
		{
			detachListeners(action);
			this.actions.remove(action);
		}
		repopulate();
	}

	/**
	 * Removes an action from this model.
	 * @param action The action to remove.
	 */
	public void removeAction(Action action)
	{
		detachListeners(action);
		actions.remove(action);
		repopulate();
	}

	/**
	 * Removes all listed actions from this model.
	 */
	public void removeActions()
	{
		removeActions(new ArrayList<Action>(actions));
	}

	/**
	 * Returns the index of the given item within this model.
	 * @param item The item whose index to retrieve.
	 * @return The given item's index or -1 if it is not present.
	 */
	public int indexOf(ItemModel item)
	{
		final int itemCount = getItemCount();
		for (int i = 0; i < itemCount; ++i)
		{
			if (getItem(i) == item)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the index of the given action.
	 * @param action The action whose index to get.
	 * @return The given action's index or -1 if it is not present.
	 */
	public int indexOf(Action action)
	{
		for (int i = 0; i < actions.size(); ++i)
		{
			// Matches by identity, not equals.
			if (actions.get(i) == action)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the item that corresponds with the given id.
	 * @param id The id of the item to retrieve.
	 * @return The item with the given id, if any.
	 */
	public ItemModel getItem(String id)
	{
		if (id == null)
		{
			throw new NullPointerException("parameter id may not be null");
		}

		final int itemCount = getItemCount();
		for (int i = 0; i < itemCount; ++i)
		{
			final ItemModel item = getItem(i);
			if (id.equals(item.getId()))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Returns the action that has the given id.
	 * @param id The id of the action to retrieve.
	 * @return The action with the given id, if any.
	 */
	public Action getAction(String id)
	{
		if (id == null)
		{
			throw new NullPointerException("parameter id may not be null");
		}

		for (Action action : actions)
		{
			if (id.equals(action.getId()))
			{
				return action;
			}
		}

		return null;
	}

	/**
	 * Removes the given item from the model.
	 * @param item The item to remove.
	 */
	@Override
	public void removeItem(ItemModel item)
	{
		// The id maps exist only for options built in repopulate. Separators and submenus have no
		// entry.
		Action action = idMappings.remove(item.getId());
		actionMappings.remove(action);
		super.removeItem(item);
	}

	/**
	 * Removes all items from this model.
	 */
	private void removeItems()
	{
		// The maps are cleared before the loop, so the removeItem override finds nothing left to
		// unmap.
		actionMappings.clear();
		idMappings.clear();
		final int itemCount = getItemCount();
		for (int i = 0; i < itemCount; ++i)
		{
			// Always takes index 0, because each removal shifts the remaining items down.
			removeItem(getItem(0));
		}
	}

	/**
	 * @see nextapp.echo.app.event.ActionListener#actionPerformed(nextapp.echo.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		String optionId = e.getActionCommand();
		// The action command is the option id generated in repopulate.
		if (idMappings.containsKey(optionId))
		{
			idMappings.get(optionId).actionPerformed(e);
			return;
		}

		final int itemCount = getItemCount();
		// An unknown id may belong to a submenu, so the event is passed to every nested model.
		// Each one checks its own ids.
		for (int i = 0; i < itemCount; ++i)
		{
			final ItemModel item = getItem(i);
			if (item instanceof ActionMenuModel)
			{
				ActionMenuModel.class.cast(item).actionPerformed(e);
			}
		}
	}

	/**
	 * Force the menu to refresh its representation
	 */
	private void repopulate()
	{
		if (repopulating)
		{
			return;
		}
		repopulating = true;
		// Every rebuild discards all items. Option ids are regenerated each time, so they must not
		// be cached outside this model.
		removeItems();

		for (Action action : getVisibleActions())
		{
			final ItemModel item;
			// Separators are compared by identity with the singleton.
			if (action == MenuSeparatorAction.INSTANCE)
			{
				item = new SeparatorModel();
			}
			else if ( action instanceof ActionMenuModel )
			{
				// A nested model is added as the item itself, which makes it a submenu.
				item = (ActionMenuModel)action;
			}
			else
			{
				item = new DefaultOptionModel(
						ApplicationInstance.generateSystemId(),
						action.getName(), action.getIcon());
				// The enabled state is pushed into the shared state model under the fresh id.
				stateModel.setEnabled(item.getId(), action.isEnabled());
				idMappings.put(item.getId(), action);
				actionMappings.put(action, item.getId());
			}

			addItem(item);
		}
		fireStateChanged();
		repopulating = false;
	}

	/**
	 * Returns the list of currently visible actions.
	 * @return The list of currently visible actions.
	 */
	private List<Action> getVisibleActions()
	{
		List<Action> visibleActions = new ArrayList<>();

		for (Action action : actions)
		{
			// Unavailable selection actions get no item and no mapping. Their property changes
			// therefore trigger a full repopulate, which lets them reappear once available.
			if ((action instanceof SelectionModelAction)
					&& !((SelectionModelAction)action).isAvailable())
			{
				// skip this action
				continue;
			}

			visibleActions.add(action);
		}

		// remove dangling separator actions
		boolean prevSeparator = false;
		// index tracks the position in the shrinking list. Removal decrements it so the ++ below
		// leaves it unchanged. [S, A, S, S, B] becomes [A, S, B].
		int index = 0;
		for (Iterator<Action> iter = visibleActions.iterator(); iter.hasNext();)
		{
			Action action = iter.next();
			if (action == MenuSeparatorAction.INSTANCE)
			{
				// A separator is dropped when it follows another separator, is first, or is the
				// last entry of the list.
				if (prevSeparator || index == 0
						|| index == visibleActions.size() - 1)
				{
					iter.remove();
					--index;
				}
				prevSeparator = true;
			}
			else
			{
				prevSeparator = false;
			}
			++index;
		}
		if (!visibleActions.isEmpty()
				&& visibleActions.get(visibleActions.size() - 1) == MenuSeparatorAction.INSTANCE)
		{
			visibleActions.remove(visibleActions.size() - 1);
		}

		return visibleActions;
	}

	public void addChangeListener(ChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		listeners.remove(listener);
	}

	public void fireStateChanged()
	{
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener listener : listeners)
		{
			listener.stateChanged(e);
		}
	}

	/**
	 * Connect the given menu component to this model.
	 * @param menu The menu component to connect.
	 */
	public void connect(final AbstractMenuComponent menu)
	{
		menu.setModel(this);
		menu.setStateModel(stateModel);
		// The menu reports the chosen option id as its action command, which actionPerformed
		// resolves.
		menu.addActionListener(this);

		addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// force the menu to instantiate a new model
				menu.setModel(new DefaultMenuModel());
				// Swapping through an empty DefaultMenuModel makes the menu see a model change, so
				// it rebuilds from the current items.
				menu.setModel(ActionMenuModel.this);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public String getId()
	{
		// Changing the id also changes the key that isEnabled and setEnabled use in the state
		// model.
		if (id == null)
		{
			return super.getId();
		}
		return id;
	}

	/** {@inheritDoc} */
	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	/** {@inheritDoc} */
	public String getName()
	{
		return getText();
	}

	/** {@inheritDoc} */
	public void setName(String name)
	{
		setText(name);
	}

	@Override
	public void setDisabledIcon(ImageReference disabledIcon)
	{
		// Disabled icons are not supported. Enabled state lives only in the state model.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.util.action.Action#isEnabled()
	 */
	@Override
	public boolean isEnabled()
	{
		return stateModel.isEnabled(getId());
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.util.action.Action#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		stateModel.setEnabled(getId(), enabled);
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.util.action.Action#getTestIdGenerator()
	 */
	@Override
	public TestIdGenerator getTestIdGenerator()
	{
		return testIdGenerator;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.util.action.Action#setTestIdGenerator(com.norvatro.ricli.components.testid.TestIdGenerator)
	 */
	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator)
	{
		TestIdGenerator oldValue = this.testIdGenerator;
		this.testIdGenerator = testIdGenerator;

		changeSupport.firePropertyChange("testIdGenerator", oldValue, testIdGenerator);
	}

	/**
	 * @see com.norvatro.ricli.util.action.Action#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * @see com.norvatro.ricli.util.action.Action#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void dispose()
	{
		// Nested models are Disposable, so disposal cascades into submenus.
		for (Action action : actions)
		{
			detachListeners(action);
			if (action instanceof Disposable)
			{
				((Disposable)action).dispose();
			}
		}
	}

	private class ActionPropertyChangeListener
		implements PropertyChangeListener
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
			// Separators never fire changes, but any event from them is ignored anyway.
			if (evt.getSource() == MenuSeparatorAction.INSTANCE)
			{
				// No need to repopulate for separators
				return;
			}

			Action action = (Action)evt.getSource();
			// Only actions that currently have a generated option are updated in place. Every
			// other source, including nested models and hidden actions, causes a full rebuild.
			if (actionMappings.containsKey(action))
			{
				String id = actionMappings.get(evt.getSource());
				ItemModel item = getItem(id);
				if (evt.getPropertyName() == "enabled")
				{
					// Enabled changes touch only the state model. No rebuild or change event is
					// needed.
					stateModel.setEnabled(id, action.isEnabled());
				}
				else if (evt.getPropertyName() == "icon")
				{
					if ( item instanceof DefaultOptionModel )
					{
						((DefaultOptionModel)item).setIcon(action.getIcon());
						fireStateChanged();
					}
					else if ( item instanceof DefaultMenuModel )
					{
						((DefaultMenuModel)item).setIcon(action.getIcon());
						fireStateChanged();
					}
					else
					{
						repopulate();
					}
				}
				else if (evt.getPropertyName() == "name")
				{
					if ( item instanceof DefaultOptionModel )
					{
						((DefaultOptionModel)item).setText(action.getName());
						fireStateChanged();
					}
					else if ( item instanceof DefaultMenuModel )
					{
						((DefaultMenuModel)item).setText(action.getName());
						fireStateChanged();
					}
					else
					{
						repopulate();
					}
				}
				else if (evt.getPropertyName() == "testIdGenerator")
				{
					// No need to repopulate
				}
				else
				{
					repopulate();
				}
			}
			else
			{
				repopulate();
			}
		}
	}

}
