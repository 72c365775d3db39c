package com.norvatro.echo.app;

import java.util.EventListener;

import nextapp.echo.app.Border;
import nextapp.echo.app.Color;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.Insets;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.list.DefaultListSelectionModel;
import nextapp.echo.app.list.ListSelectionModel;

/**
 * A component that provides an alternative to a <code>Table</code>.
 * 
 * <code>OverviewTable</code> provides various data columns which are used to display its children.
 * Each immediate child of OverviewTable must be a valid <code>OverviewTableRow</code>
 */
public class OverviewTable
    extends Component {

    /**
     * Column count used by the no-argument constructor.
     */
    private static final int DEFAULT_COLUMN_COUNT = 2;


    /**
     * The <code>border</code> property name.
     */
    public static final String PROPERTY_BORDER = "border";

    /**
     * The <code>cellInsets</code> property name.
     */
    public static final String PROPERTY_CELL_INSETS = "cellInsets";

    /**
     * The <code>columnCount</code> property name.
     */
    public static final String PROPERTY_COLUMN_COUNT = "columnCount";


    /**
     * The <code>columnWidth</code> property name.
     */
    public static final String PROPERTY_COLUMN_WIDTH = "columnWidth";


    /**
    * The <code>rowInset</code> property name.
    * This value is the space in between each row
    */
    public static final String PROPERTY_ROW_INSET = "rowInset";

    /**
     * The <code>contextSelectionEnabled</code> property name.
     */
    public static final String PROPERTY_CONTEXT_SELECTION_ENABLED = "contextSelectionEnabled";
    
       /**
     * The <code>width</code> property name.
     */
    public static final String PROPERTY_WIDTH = "width";
    
    /**
     * The <code>selectionBackground</code> property name.
     */
    public static final String PROPERTY_SELECTION_BACKGROUND = "selectionBackground";

    /**
     * The <code>selectionBorder</code> property name.
     */
    public static final String PROPERTY_SELECTION_BORDER = "selectionBorder";

    /**
     * The <code>selectionEnabled</code> property name.
     */
    public static final String PROPERTY_SELECTION_ENABLED = "selectionEnabled";

    /**
     * The <code>selectionFont</code> property name.
     */
    public static final String PROPERTY_SELECTION_FONT = "selectionFont";

    /**
     * The <code>selectionForeground</code> property name.
     */
    public static final String PROPERTY_SELECTION_FOREGROUND = "selectionForeground";

    /**
     * The property name fired when action listeners are added or removed.
     */
    public static final String ACTION_LISTENERS_CHANGED_PROPERTY = "actionListeners";

    /**
     * The event listeners property name for selection changes.
     */
    public static final String SELECTION_CHANGED_PROPERTY = "selection";

    /**
     * The selection model property name.
     */
    public static final String SELECTION_MODEL_CHANGED_PROPERTY = "selectionModel";


    /** Input property indicating action event occurred  */
    public static final String INPUT_ACTION = "action";

    /**
     * Action command provided through action events when a single click occurred.
     */
    public static final String ACTION_COMMAND_SINGLE_CLICK = "click";

    /**
     * Action command provided through action events when a double click occurred.
     */
    public static final String ACTION_COMMAND_DOUBLE_CLICK = "dblclick";


    /*
    * The list selection model
    */
    private ListSelectionModel selectionModel;

    /*
    * private flag to prevent firing of change events while the selection is being rebuilt.
    */
    private boolean suppressChangeNotifications;
    
    /**
     * Creates a <code>OverviewTable</code> (default column count is used)
     */
    public OverviewTable() {
        this(DEFAULT_COLUMN_COUNT);
    }
    

    /**
     * Creates a <code>OverviewTable</code> with the given column count.
     * @param columnCount The number of columns that will be used to display data in the table
     */    
    public OverviewTable(int columnCount) {
        // The column count is stored first. A DefaultListSelectionModel is then installed, so
        // getSelectionModel never returns null after construction.
        super();
        setColumnCount(columnCount);
        setSelectionModel(new DefaultListSelectionModel());
    }
    
	/**
	 * @return true if the table has action listeners.
	 */
	public boolean hasActionListeners() {
		// True when at least one ActionListener is registered.
		return getEventListenerList().getListenerCount(ActionListener.class) != 0;
	}
	
	/**
	 * Adds an <code>ActionListener</code> to the table.  An <code>ActionEvent</code> will be
	 * sent to all registered listeners when a row is clicked or double clicked.
	 *
	 * @param l the <code>ActionListener</code> to add
	 */
	public void addActionListener(ActionListener l) {
		getEventListenerList().addListener(ActionListener.class, l);
		// Fires a property change with the new listener as the new value, so observers learn that
		// the listener set changed.
		firePropertyChange(ACTION_LISTENERS_CHANGED_PROPERTY, null, l);
	}
	
	/**
	* Removes an <code>ActionListener</code> from the table.
	 *
	 * @param l the <code>ActionListener</code> to remove
	 */
	public void removeActionListener(ActionListener l) {
		// With no listener list there is nothing to remove, and no change is fired.
		if (!hasEventListenerList()) {
			return;
		}
		getEventListenerList().removeListener(ActionListener.class, l);
		firePropertyChange(ACTION_LISTENERS_CHANGED_PROPERTY, l, null);
	}
	
	private void fireActionEvent(String command) {
		if (!hasEventListenerList()) {
			return;
		}
		EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
		// One ActionEvent is created lazily and shared by all listeners. None is created when
		// there are no listeners.
		ActionEvent e = null;
		for (int i = 0; i < listeners.length; ++i) {
			if (e == null) {
				e = new ActionEvent(this, command);
			}
			((ActionListener) listeners[i]).actionPerformed(e);
		}			
	}
	
    /**
     * Returns the table border.
     * 
     * @return the border
     */
    public Border getBorder() {
        return (Border) get(PROPERTY_BORDER);
    }

    /**
     * Sets the table border.
     *
     * @param newValue the new border
     */
    public void setBorder(Border newValue) {
        set(PROPERTY_BORDER, newValue);
    }

    /**
     * Returns the insets around cells in the table.
     *
     * @return the cell insets
     */
    public Insets getCellInsets() {
        return (Insets) get(PROPERTY_CELL_INSETS);
    }

    /**
     * Sets the insets around cells in the table.
     *
     * @param newValue the new cell insets
     */
    public void setCellInsets(Insets newValue) {
        set(PROPERTY_CELL_INSETS, newValue);
    }

    /**
    * Gets the width of a column. Note that if this is a percentage, width & border widths are invalidated,
    * thus making layout accuracy suspect.
    *
    * @param columnIndex the 0-based index of the column
    * @return the column's width extent value
    */
    public Extent getColumnWidth(int columnIndex) {
        // Width of one column, selected by its 0-based index.
        return (Extent) getIndex(PROPERTY_COLUMN_WIDTH, columnIndex);
    }

    /**
    * Sets the width of the column. Note that if this is a percentage, width & border widths are invalidated,
    * thus making layout accuracy suspect. If percentage values are used, then make the width of this
    * component also a percentage value. Resist the temptation to use
    * fixed widths unless there is no other choice.
    *
    * @param columnIndex the 0-based index of the column
    * @param newValue the extent giving the width of the column
    */
    public void setColumnWidth(int columnIndex, Extent newValue) {
        setIndex(PROPERTY_COLUMN_WIDTH, columnIndex, newValue);
    }


    /**
     * Gets the spacing (vertical) between rows in the table
     * @return the row inset
     */
    public Extent getRowInset() {
        return (Extent) get(PROPERTY_ROW_INSET);
    }


    /**
     * Sets the spacing (vertical) between rows in the table
     * @param newValue the new row inset
     */
    public void setRowInset(Extent newValue) {
        set(PROPERTY_ROW_INSET, newValue);
    }

    /**
     * Returns the number of columns in the table.
     * 
     * @return the column count
     */
    public int getColumnCount() {
        // Unboxes the stored Integer. Both constructors always set this property.
        return ((Integer) get(PROPERTY_COLUMN_COUNT)).intValue();
    }


    /**
     * Sets the number of columns in the table.
     *
     * @param columnCount the new column count
     */
    public void setColumnCount(int columnCount) {
        set(PROPERTY_COLUMN_COUNT, columnCount);
    }

    /**
     * Determines whether context clicks are tracked by the component.  If true,
     * then in addition to standard events, the component will
     * use context-click handlers to detect right-clicks in IE and invoke
     * event listeners.  
     *
     * If false (and if the component/children aren't buttons), then IE default 
     * context menu is displayed. 
     */
    public boolean isContextSelectionEnabled() {
        Boolean v = (Boolean) get(PROPERTY_CONTEXT_SELECTION_ENABLED);
        // A missing value reads as false.
        return v == null ? false : v;
    }

    /**
     * @see #isContextSelectionEnabled()
     */
    public void setContextSelectionEnabled(boolean newValue) {
        set(PROPERTY_CONTEXT_SELECTION_ENABLED, newValue);
    }


    /**
     * Determines whether the user can select rows from the table.
     */
    public boolean isSelectionEnabled() {
        Boolean v = (Boolean) get(PROPERTY_SELECTION_ENABLED);
        // A missing value reads as false, so rows cannot be selected until this is enabled.
        return v == null ? false : v;
    }

    /**
     * @see #isSelectionEnabled()
     */
    public void setSelectionEnabled(boolean newValue) {
        set(PROPERTY_SELECTION_ENABLED, newValue);
    }

    /**
     * Returns the background to be applied to rows when they are selected.
     * 
     * @return the background
     */
    public Color getSelectionBackground() {
        return (Color) get(PROPERTY_SELECTION_BACKGROUND);
    }

    /**
     * Sets the background to be applied to rows when they are selected.
     * 
     * @param newValue the new background
     */
    public void setSelectionBackground(Color newValue) {
        set(PROPERTY_SELECTION_BACKGROUND, newValue);
    }

    /**
     * Returns the border to be applied to rows when they are selected.
     * 
     * @return the border
     */
    public Border getSelectionBorder() {
        return (Border) get(PROPERTY_SELECTION_BORDER);
    }

    /**
     *  Sets the border to be applied to rows when are selected.
     * 
     * @param newValue the new border
     */
    public void setSelectionBorder(Border newValue) {
        set(PROPERTY_SELECTION_BORDER, newValue);
    }

    /**
     * Returns the foreground to be applied to rows when they are selected.
     * 
     * @return the foreground
     */
    public Color getSelectionForeground() {
        return (Color) get(PROPERTY_SELECTION_FOREGROUND);
    }

    /**
     * Sets the foreground to be applied to rows when they are selected.
     * 
     * @param newValue the new foreground
     */
    public void setSelectionForeground(Color newValue) {
        set(PROPERTY_SELECTION_FOREGROUND, newValue);
    }

    /**
     * Gets the font to be applied to rows when they are selected.
     *
     * @return the font
     */
    public Font getSelectionFont() {
        return (Font) get(PROPERTY_SELECTION_FONT);
    }

    /**
     * Sets the font to be applied to rows when they are selected.
     *
     * @param newValue the new font
     */
    public void setSelectionFont(Font newValue) {
        set(PROPERTY_SELECTION_FONT, newValue);
    }

    /**
     * Returns the model which tracks row selection states.
     * This property is never null, and defaults to <code>DefaultListSelectionModel</code> 
     * 
     * @return the selection model
     * @see nextapp.echo.app.list.ListSelectionModel
     */
    public ListSelectionModel getSelectionModel() {
        // Never null: the constructor installs a model and setSelectionModel rejects null.
        return selectionModel;
    }

    /**
     * Sets the model which tracks row selection states.
     * 
     * @param newModel the new selection model
     * @throws IllegalArgumentException if <code>newModel</code> is null
     * @see nextapp.echo.app.list.ListSelectionModel
     */
    public void setSelectionModel(ListSelectionModel newModel) {
        // Rejecting null is what keeps getSelectionModel non-null.
        if (newModel == null) {
            throw new IllegalArgumentException("Selection model may not be null.");
        }
    
        ListSelectionModel oldValue = selectionModel;
        // oldValue is null only during construction. The handler is detached from the old model so
        // that changes to a discarded model no longer report a selection change.
        if (oldValue != null) {
            oldValue.removeChangeListener(changeHandler);
        }
        // The handler is attached to the new model before the field is replaced.
        newModel.addChangeListener(changeHandler);
        selectionModel = newModel;
        firePropertyChange(SELECTION_MODEL_CHANGED_PROPERTY, oldValue, newModel);
    }

    /**
     * Returns the width of the table on the screen.  The width is set to
     * null by default which means the width is the sum of all of the column
     * widths.
     * 
     * @return the width
     */
    public Extent getWidth() {
        return (Extent) get(PROPERTY_WIDTH);
    }

    /**
     * Sets the width. 
     *
     * @param newValue the new width
     */
    public void setWidth(Extent newValue) {
        set(PROPERTY_WIDTH, newValue);
    }
    
    //  Reports a selection change when the selection model is modified.
    private ChangeListener changeHandler = new ChangeListener() {

        /**
         * @see nextapp.echo.app.event.ChangeListener#stateChanged(nextapp.echo.app.event.ChangeEvent)
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            // While setSelectedIndices rebuilds the selection, each single model change would
            // otherwise fire its own selection change. The flag lets the rebuild report once
            // instead.
            if (!suppressChangeNotifications) {
                // Old and new values are null. The event only signals that the selection changed.
                firePropertyChange(SELECTION_CHANGED_PROPERTY, null, null);
            }
        }
    };

    /**
     * @see nextapp.echo.app.Component#processInput(java.lang.String,
     *      java.lang.Object)
     */
    @Override
    public void processInput(String inputName, Object inputValue) {
        super.processInput(inputName, inputValue);

        //  Accept selection values from the client
        if (SELECTION_CHANGED_PROPERTY.equals(inputName)) {
            //  Set the selected rows.
            setSelectedIndices((int[])inputValue);
        }
        else if (INPUT_ACTION.equals(inputName)) {
            // Only "click" and "dblclick" reach listeners. Any other action value is ignored.
            if (ACTION_COMMAND_SINGLE_CLICK.equals(inputValue) || ACTION_COMMAND_DOUBLE_CLICK.equals(inputValue)) {
                // The command is passed on unchanged, so listeners compare it with the
                // ACTION_COMMAND_* constants.
                fireActionEvent((String)inputValue);
            }
        }        
    }

    /*
    * Manually changes the selection state.
    */
    private void setSelectedIndices(int[] selectedIndices) {
    	// Suppression starts before clearing, so clearSelection and each setSelectedIndex stay
    	// silent. For example, input {0, 2} makes three model changes but only one property
    	// change.
    	suppressChangeNotifications = true;

    	// This local variable shadows the field. It is the same model, obtained through the
    	// getter.
    	ListSelectionModel selectionModel = getSelectionModel();

    	//  Clear all the selections, rebuild from new selection state.    
    	selectionModel.clearSelection();
    	// Indices are applied as received. An empty array leaves the selection cleared.
    	for (int i = 0; i < selectedIndices.length;i++) {
    		selectionModel.setSelectedIndex(selectedIndices[i], true);
    	}	
    	// The flag is cleared before the final fire, so later model changes report normally again.
    	suppressChangeNotifications = false;
    	// One property change carries the new indices as its new value.
    	firePropertyChange(SELECTION_CHANGED_PROPERTY, null, selectedIndices);
    }


    /* (non-Javadoc)
     * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
     */
    @Override
    public boolean isValidChild(Component child) {
        // Every direct child must be an OverviewTableRow. This matches
        // OverviewTableRow.isValidParent.
        return (child instanceof OverviewTableRow);
    }
    
    
}
