/*
 * Container component that holds WorkspaceGridPlaceHolder children for a DynamicTemplate and keeps
 * them in step with that template. Adding or removing a child, dropping a placeholder onto a new
 * row and column, or an UPDATE event for the template forwarded by RicliEventForwarder all run
 * structureChanged, which has each placeholder refresh its template part and then fires a
 * GRID_CHANGE property change. Placeholders that report themselves selection-manageable are
 * registered with a per-grid SelectionManager on add and unregistered on remove. Display settings
 * such as dropper icons, spacing, insets and drag enabling are kept as component properties, and
 * the listener registration made in the constructor is undone in dispose.
 */
package com.norvatro.ricli.components.workspaceGrid;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.selection.SelectionManager;
import com.norvatro.security.Privileged;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Pane;
import nextapp.echo.app.PaneContainer;

public class WorkspaceGrid extends Component implements Pane, PaneContainer
{

	/**
	 * Fired by structureChanged with null old and new values, so listeners learn only that the
	 * grid changed and must read its state again.
	 */
	public static final String			GRID_CHANGE						= "gridChange";
	public static final String			PROPERTY_DRAG_ENABLED			= "dragEnabled";
	public static final String			PROPERTY_ICON_DROPPER_LEFT		= "iconDropperLeft";
	public static final String			PROPERTY_ICON_DROPPER_CENTER	= "iconDropperCenter";
	public static final String			PROPERTY_ICON_DROPPER_RIGHT		= "iconDropperRight";
	public static final String			PROPERTY_ROW_SPACING			= "rowSpacing";
	public static final String			PROPERTY_COLUMN_SPACING			= "columnSpacing";
	public static final String			PROPERTY_INSETS					= "insets";

	static final long					serialVersionUID				= 2699169922112070199L;

	private DynamicTemplate				template;

	private SelectionManager			selectionManager;

	private RicliListenerContainer		structureListenerContainer;

	/**
	 * Registered for UPDATE events on the template in the constructor; each such event re-syncs
	 * the placeholders through structureChanged.
	 */
	private RicliEventListener			templateStructureChangeListener					= new RicliEventListener()
																						{
																							public void eventPerformed(
																								RicliEvent event)
																							{
																								structureChanged();
																							}
																						};

	public WorkspaceGrid(DynamicTemplate template)
	{
		super();
		this.template = template;
		this.selectionManager = new SelectionManager();
		this.setIconDropperLeft(RicliImages.DROPPER_LEFT.getImage());
		this.setIconDropperCenter(RicliImages.DROPPER_MIDDLE.getImage());
		this.setIconDropperRight(RicliImages.DROPPER_RIGHT.getImage());

		// The returned container is the handle dispose needs to remove this exact registration.
		structureListenerContainer = RicliEventForwarder.getInstance().addClientEventListener(template,
			templateStructureChangeListener, RicliEvent.EventType.UPDATE);
	}

	public void dispose()
	{
		// Unregistering first stops template updates from calling structureChanged on a grid that
		// is being disposed.
		RicliEventForwarder.getInstance().removeClientEventListener(structureListenerContainer);
		super.dispose();
	}

	public void structureChanged()
	{
		for (Component component : this.getComponents())
		{
			// The cast assumes every child is a placeholder, which isValidChild enforces by
			// rejecting any other component type.
			WorkspaceGridPlaceHolder holder = (WorkspaceGridPlaceHolder) component;
			holder.updateTemplatePart();
		}

		this.firePropertyChange(GRID_CHANGE, null, null);
	}

	public void add(WorkspaceGridPlaceHolder child)
	{
		// Only selection-manageable placeholders join the SelectionManager; the others are just
		// added to the grid.
		if (child.isSelectionManageable())
		{
			selectionManager.register(child);
		}
		super.add(child);

		// Runs after super.add so the new child is included when every placeholder refreshes its
		// template part.
		structureChanged();
	}

	public void remove(Component child)
	{
		if (child instanceof WorkspaceGridPlaceHolder)
		{
			WorkspaceGridPlaceHolder childComponent = (WorkspaceGridPlaceHolder) child;
			if (childComponent.isSelectionManageable())
			{
				this.selectionManager.unregister(childComponent);
			}

		}
		// Non-placeholder children skip the unregister step but are still removed and still
		// trigger a refresh.
		super.remove(child);
		this.structureChanged();
	}

	public boolean isValidChild(Component child)
	{
		if (child instanceof WorkspaceGridPlaceHolder)
		{
			return super.isValidChild(child);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Moves the holder's template part to the given row and column of the template, then refreshes
	 * every placeholder and fires GRID_CHANGE. A WisException from the move is handed to
	 * RicliApp.throwable instead of propagating, and in that case no refresh happens.
	 */
	@Transactional
	@Privileged
	public void dropPlaceHolder(WorkspaceGridPlaceHolder holder, int row, int column)
	{
		try
		{
			DynamicTemplatePart part = holder.getTemplatePart();
			this.template.movePart(part, row, column);
			this.structureChanged();
		}
		catch (WisException e)
		{
			RicliApp.throwable(e);
		}
	}

	public void setDragEnabled(boolean newValue)
	{
		set(PROPERTY_DRAG_ENABLED, newValue);
	}

	public boolean isDragEnabled()
	{
		Boolean b = (Boolean) get(PROPERTY_DRAG_ENABLED);
		// Drag is enabled by default: an unset property reads as null and yields true.
		return b == null ? true : b.booleanValue();
	}

	/**
	 * Getter for property iconDropperLeft.
	 * 
	 * @return Value of property iconDropperLeft.
	 */
	public ImageReference getIconDropperLeft()
	{
		// Returns null if never set, though the constructor sets all three dropper icons.
		return (ImageReference) get(PROPERTY_ICON_DROPPER_LEFT);
	}

	/**
	 * Setter for property iconDropperLeft.
	 * 
	 * @param newValue
	 *            New value of property iconDropperLeft.
	 */
	public void setIconDropperLeft(ImageReference newValue)
	{
		set(PROPERTY_ICON_DROPPER_LEFT, newValue);
	}

	/**
	 * Getter for property iconDropperCenter.
	 * 
	 * @return Value of property iconDropperCenter.
	 */
	public ImageReference getIconDropperCenter()
	{

		return (ImageReference) get(PROPERTY_ICON_DROPPER_CENTER);
	}

	/**
	 * Setter for property iconDropperCenter.
	 * 
	 * @param newValue
	 *            New value of property iconDropperCenter.
	 */
	public void setIconDropperCenter(ImageReference newValue)
	{
		set(PROPERTY_ICON_DROPPER_CENTER, newValue);
	}

	/**
	 * Getter for property iconDropperRight.
	 * 
	 * @return Value of property iconDropperRight.
	 */
	public ImageReference getIconDropperRight()
	{

		return (ImageReference) get(PROPERTY_ICON_DROPPER_RIGHT);
	}

	/**
	 * Setter for property iconDropperRight.
	 * 
	 * @param newValue
	 *            New value of property iconDropperRight.
	 */
	public void setIconDropperRight(ImageReference newValue)
	{
		set(PROPERTY_ICON_DROPPER_RIGHT, newValue);
	}

	/**
	 * Getter for property columnSpacing.
	 * 
	 * @return Value of property columnSpacing.
	 */
	public Extent getColumnSpacing()
	{
		// Unlike the dropper icons, spacing and insets get no value in the constructor, so these
		// getters return null until a setter runs.
		return (Extent) get(PROPERTY_COLUMN_SPACING);
	}

	/**
	 * Setter for property columnSpacing.
	 * 
	 * @param newValue
	 *            New value of property columnSpacing.
	 */
	public void setColumnSpacing(Extent newValue)
	{
		set(PROPERTY_COLUMN_SPACING, newValue);
	}

	/**
	 * Getter for property rowSpacing.
	 * 
	 * @return Value of property rowSpacing.
	 */
	public Extent getRowSpacing()
	{
		return (Extent) get(PROPERTY_ROW_SPACING);
	}

	/**
	 * Setter for property rowSpacing.
	 * 
	 * @param newValue
	 *            New value of property rowSpacing.
	 */
	public void setRowSpacing(Extent newValue)
	{
		set(PROPERTY_ROW_SPACING, newValue);
	}

	/**
	 * Getter for property insets.
	 * 
	 * @return Value of property insets.
	 */
	public Insets getInsets()
	{
		return (Insets) get(PROPERTY_INSETS);
	}

	/**
	 * Setter for property insets.
	 * 
	 * @param newValue
	 *            New value of property insets.
	 */
	public void setInsets(Insets newValue)
	{
		set(PROPERTY_INSETS, newValue);
	}
}
