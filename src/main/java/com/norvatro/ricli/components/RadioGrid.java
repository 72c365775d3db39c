package com.norvatro.ricli.components;

import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.WisRadioButton;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A custom radio grid. What does it do? You can specify a label,
 * and the amount of radiobuttons. The grid will start with the
 * given start label. With every row you specify a label of the row, 
 * and if every radiobutton should be enabled.
 */
public class RadioGrid extends Grid {
	private int nrOfBoxes = 0;
	private List <WisRadioButton[]> states;
	private List <ButtonGroup> groups;
	private Grouping grouping;	
	
	public enum Grouping {
		GROUP_BUTTONS_VERTICAL,
		GROUP_BUTTONS_HORIZONTAL
	}

	/**
	 * Creates a new RadioGrid.
	 * 
	 * @param nrOfBoxes int
	 * @param labels String[]
	 */
	public RadioGrid( int nrOfBoxes, String[] labels, String startLabel, Grouping grouping ) {
		// There is one column for the row names plus one per radio button, so 3 boxes give 4
		// columns.
		super( nrOfBoxes+1 );
		this.nrOfBoxes = nrOfBoxes;
		this.setInsets( new Insets( 3 ) );
		this.setColumnWidth( 0, new Extent( 150 ) );
		// Start by adding the start label.
		Label showInList = new Label( startLabel );
		showInList.setFont( FontHelper.DEFAULT_FONT );
		add( showInList );
		// The header always fills exactly one grid row. Missing labels become empty, and extra
		// labels are ignored.
		for( int i = 0; i < nrOfBoxes; i++ ) {
			Label lab;
			if ( labels.length > i )
				lab = new Label( labels[ i ] );
			else
				lab = new Label( "" );
			lab.setFont( FontHelper.DEFAULT_FONT );
			add( lab );
		}

		states = new ArrayList<WisRadioButton[]>();
		groups = new ArrayList<ButtonGroup>();
		this.grouping = grouping;
	}

	public void addRow( String name, boolean enabled ) {
		addRow( name, enabled, new long[] {} );
	}


	/**
	 * Adds a new row to the RadioGrid.
	 * 
	 * @param name String
	 * @param enabled boolean
	 */
	public void addRow( String name, boolean enabled, long... bitmasks ) {
		WisRadioButton boxes[] = new WisRadioButton[ nrOfBoxes ];
		Label subject = new Label( name );
		subject.setFont( FontHelper.DEFAULT_FONT );
		add( subject );
		// With horizontal grouping each row gets its own group, so only one button per row can be
		// selected. With vertical grouping one group per column is created on the first row and
		// shared by every later row, so only one button per column can be selected.
		if ( grouping == Grouping.GROUP_BUTTONS_HORIZONTAL )
			groups.add( new ButtonGroup() );
		else {
			if ( groups.size() == 0 )
				for( int j = 0; j < nrOfBoxes; j++ )
					groups.add( new ButtonGroup() );
		}
		for( int i = 0; i < nrOfBoxes; i++ ) {
			WisRadioButton box;
			// A button with no mask given gets the bitmask value 1.
			if ( bitmasks.length > i )
				box = new WisRadioButton<Object>( bitmasks[ i ] );
			else
				box = new WisRadioButton<Object>( 1L );

			box.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent actionEvent ) {
				}
			} );
			if ( grouping == Grouping.GROUP_BUTTONS_HORIZONTAL )
				box.setGroup( groups.get( groups.size()-1 ) );
			else
				box.setGroup( groups.get( i ) );
			box.setEnabled( enabled );
			boxes[i] = box;
			add( box );
		}
		// Each entry holds one row's buttons indexed by column; rows keep their insertion order.
		states.add( boxes );
	}

	/**
	 * Returns the options of the selected radiobuttons in the given column.
	 * The options are in bitmask format.
	 * @param column
	 * @return
	 */
	public long getColumnBitmask( int column ) {
		// The result is the bitwise OR of getBitmaskValue over this column's button in every row. A
		// column at or beyond nrOfBoxes, or a grid with no rows, gives 0. Negative columns are not
		// checked.
		if ( column < nrOfBoxes ) {
			if ( states.size() > 0 ) {
				long result = 0;
				for( int i = 0; i < states.size(); i++ ) {
					result |= states.get( i )[ column ].getBitmaskValue();
				}
				return result;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Returns the options of the selected radiobuttons in the given column.
	 * @param column
	 * @return boolean[]
	 */
	public boolean[] getColumnOptions( int column ) {
		// Returns one flag per row. A column at or beyond nrOfBoxes gives null, and a grid with no
		// rows gives an empty array.
		if ( column < nrOfBoxes ) {
			if ( states.size() > 0 ) {
				boolean[] results = new boolean[ states.size() ];
				for( int i = 0; i < states.size(); i++ ) {
					results[ i ] = states.get( i )[ column ].isSelected();
				}
				return results;
			}
			return new boolean[] {};
		}
		return null;
	}

	/**
	 * Sets the selected buttons in the given column to the given bitmask.
	 * @param column int
	 * @param bitmask long
	 */
	public void setColumnBitmask( int column, long bitmask ) {
		// With zero columns the call returns before any column check, so no exception is thrown.
		if ( nrOfBoxes == 0 )
			return;
		if ( column >= nrOfBoxes )
			throw new IllegalArgumentException( "Invalid column specified: " + column );
		// The same bitmask is passed to this column's button in every row.
		if ( states.size() > 0 )
			for( int i = 0; i < states.size(); i++ )
				states.get( i )[ column ].setSelected( bitmask );
	}

	/**
	 * Returns the state of a certain row.
	 * @param row
	 * @return boolean[]
	 */
	public boolean[] getRowOptions( int row ) {
		// Returns one flag per column for the row, or null when the row does not exist.
		if ( row < states.size() ) {
			if ( nrOfBoxes > 0 ) {
				boolean[] results = new boolean[ nrOfBoxes ];
				RadioButton[] boxes = states.get( row );
				for( int i = 0; i < nrOfBoxes; i++ )
					results[ i ] = boxes[ i ].isSelected();
				return results;
			}
			return new boolean[] {};
		}
		return null;
	}


	/**
	 * Enables/disables the entire rectangle.
	 * @see nextapp.echo.app.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled( boolean newValue ) {
		// An unchanged state returns early. Rows added disabled to an enabled grid therefore stay
		// disabled until the grid is first disabled and then enabled again.
		if ( newValue == isEnabled() )
			return;
		for( WisRadioButton[] row : states )
			for( WisRadioButton button : row )
				button.setEnabled( newValue );
		super.setEnabled( newValue );
	}

}
