/*
 * Base for actions that work on the last selected item of an ItemSelectionModel. The constructor
 * registers a listener on the model and resolves by reflection the class bound to ObjectType.
 * Items not assignable to that class make the action unavailable. Each selection or deselection
 * calls refresh, which recomputes the cached enabled state and fires an available property change.
 * Subclasses implement doAction and may narrow isEnabled(ObjectType), while outside calls to
 * setEnabled are rejected.
 */
package com.norvatro.ricli.util.action;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

public abstract class AbstractSelectionModelAction<ObjectType> extends
		AbstractAction implements SelectionModelAction<ObjectType> {
	private ItemSelectionModel selectionModel;
	/**
	 * Class resolved for ObjectType; isAvailable(Object) accepts only items assignable to it.
	 */
	private Class<Object> actionClass;

	/**
	 * When false, the next isEnabled call recomputes the enabled state from the current selection.
	 */
	private boolean enabledStateAvailable = false;

	public AbstractSelectionModelAction(ItemSelectionModel selectionModel,
			String name) {
		this(selectionModel, name, null);
	}

	public AbstractSelectionModelAction(ItemSelectionModel selectionModel,
			String name, ImageReference icon) {
		this(selectionModel, name, icon, null);
	}

	public AbstractSelectionModelAction(ItemSelectionModel selectionModel,
			String name, ImageReference icon, ImageReference disabledIcon) {
		super(name, icon, disabledIcon);
		this.selectionModel = selectionModel;
		createSelectionListener();
		actionClass = ObjectActionTypeExtraction
				.extractObjectType(this);
	}

	public ItemSelectionModel getSelectionModel() {
		return selectionModel;
	}

	private void createSelectionListener() {
		this.selectionModel.addItemSelectionListener(new SelectionListener());
	}

	@Override
	public boolean isAvailable() {
		Object item = selectionModel.getLastSelectedItem();
		return item != null && isAvailable(item);
	}

	@Override
	public boolean isAvailable(Object item) {
		return (item!=null) && actionClass.isAssignableFrom(item.getClass());
	}

	@Override
	public boolean isEnabled() {
		if (!enabledStateAvailable) {
			enabledStateAvailable = true;
			Object item = selectionModel.getLastSelectedItem();
			// Writes through super.setEnabled because this class's own setEnabled throws. The &&
			// stops before the cast when the item is null or of another type.
			super.setEnabled(isAvailable(item) && isEnabled((ObjectType) item));
		}
		return super.isEnabled();
	}

	@Override
	public boolean isEnabled(ObjectType objectType) {
		return objectType != null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doAction((ObjectType) selectionModel.getLastSelectedItem());
	}

	protected abstract void doAction(ObjectType selectedObject);

	protected void refresh() {
		enabledStateAvailable = false;
		isEnabled();
		boolean available = isAvailable();
		// The negated value is passed as the old value, so old and new always differ.
		firePropertyChange(AVAILABLE_PROPERTY_NAME, !available, available);
	}

	private class SelectionListener implements ItemSelectionListener {
		@Override
		public void itemSelected(ItemSelectionEvent event) {
			refresh();
		}

		@Override
		public void itemDeselected(ItemSelectionEvent event) {
			refresh();
		}
	}
}
