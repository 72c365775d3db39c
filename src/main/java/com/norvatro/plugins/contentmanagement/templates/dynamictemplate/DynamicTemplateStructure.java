package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track the the structure level stuff of a DynamicTemplate such as setting new parts
 * in the grid, collision detection, getting a part from a position, cleaning (moving entire
 * grid up as far as possible) to get rid of empty parts above in rows as well as functions
 * for getting/setting a row/column with first checking for collisions.
 */
public class DynamicTemplateStructure
{
	/**
	 * 2D ArrayList of the DynamicTemplateParts in this template.
	 */
	private ArrayList<ArrayList<DynamicTemplatePart>> grid = new ArrayList<ArrayList<DynamicTemplatePart>>();

	DynamicTemplateStructure()
	{
		this.setGrid(new DynamicTemplatePart[0][]);
	}

	DynamicTemplateStructure(DynamicTemplatePart[][] grid)
	{
		this.setGrid(grid);
	}

	/**
	 * Parts are placed by their own coordinates without collision checks, and unplaced parts are
	 * skipped.
	 */
	DynamicTemplateStructure(List<DynamicTemplatePart> parts)
	{
		for (DynamicTemplatePart part : parts)
		{
			this.setPartInGrid(part);
		}
	}

	/**
	 * Changes the current grid with the given template parts
	 * @param grid The new grid to go in the template part.
	 */
	void setGrid(DynamicTemplatePart[][] grid)
	{
		// Must clear since a new row might be smaller than an orginal with collapses
		this.grid.clear();

		// Each part is placed by its own X and Y, not by its index in the array. Null cells and
		// unplaced parts are skipped.
		for (DynamicTemplatePart[] row : grid)
		{
			for (DynamicTemplatePart part : row)
			{
				if (part != null)
				{
					this.setPartInGrid(part);
				}
			}
		}
	}

	/**
	 * Converts the 2D ArrayList into a 2D Array
	 * @return A 2D array of the grid. NOTE: Cloned
	 */
	public DynamicTemplatePart[][] getGrid()
	{
		DynamicTemplatePart[][] array = new DynamicTemplatePart[this.grid.size()][];

		// Copy over the clones of each rows array of dynamic template parts
		for (int i = 0; i < this.grid.size(); i++)
		{
			ArrayList<DynamicTemplatePart> parts = this.grid.get(i);
			// The row arrays are new, but the parts in them are the same objects as in the grid.
			array[i] = parts.toArray(new DynamicTemplatePart[parts.size()]);
		}

		return array;
	}



	private boolean isNewPart(DynamicTemplatePart part)
	{
		return isNewPart(part.getY(), part.getX());
	}

	private boolean isNewPart(int row, int column)
	{
		return row == -1 || column == -1;
	}

	/**
	 * Gets a dynamic template part from the grid by x, y position of the cell.
	 * @param row The row of the part to get.
	 * @param column The column of the part to get.
	 * @return The template part, or null if no part is there.
	 */
	public DynamicTemplatePart getPart(int row, int column)
	{
		if (row >= this.grid.size())
		{
			return null;
		}

		// A cell covered by a wider part to its left returns that part. For example, a part at x=2
		// with collapse 3 covers columns 2 to 4, so getPart(row, 4) finds it by stepping back
		// through columns 3 and 2.
		DynamicTemplatePart part = this.getPartAt(row, column);

		// if there is no part at this position, check if there's a part before with a collapse to the right
		if (part == null && column > 0)
		{
			// TODO this is slow (recursive), should change to iterative.
			DynamicTemplatePart previousPart = this.getPart(row, column-1);
			if (previousPart != null)
			{
				// if that part's location + collapse >= input column, this part is the correct part on this x,y location
				if ((previousPart.getX() + previousPart.getCollapse() - 1) >= column)
				{
					part = previousPart;
				}
			}
		}

		return part;
	}

	// returns the part at the given position from the grid. Returns null if it does not exist
	private DynamicTemplatePart getPartAt(int row, int column)
	{
		if (row >= this.grid.size())
		{
			return null;
		}

		List<DynamicTemplatePart> rowList = this.grid.get(row);
		if (column >= rowList.size())
		{
			return null;
		}

		return rowList.get(column);
	}

	// sets a part in the grid. NOTE this does not take collapse into account!!
	private void setPartInGrid(DynamicTemplatePart part)
	{
		this.setPartInGrid(part, part.getY(), part.getX());
	}

	// sets a part in the grid. NOTE this does not take collapse into account!!
	private void setPartInGrid(DynamicTemplatePart part, int row, int column)
	{
		// A row or column of -1 marks a part that has not been placed yet, so it is never stored
		// in the grid.
		if (this.isNewPart(row, column))
		{
			return;
		}

		// Rows are padded with empty lists up to the target row, so a part can be placed in any
		// row even when the rows above it are empty.
		this.grid.ensureCapacity(row);

		// if neccessary add empty ArrayLists to get to the input row
		while (this.grid.size() <= row)
		{
			this.grid.add(new ArrayList<DynamicTemplatePart>());
		}

		ArrayList<DynamicTemplatePart> rowList = this.grid.get(row);
		rowList.ensureCapacity(column);

		// if necessary add null, to get to the input column
		while (rowList.size() <= column)
		{
			rowList.add(null);
		}

		rowList.set(column, part);
	}

	// adds a new part to the dynamic template
	public void createPart(DynamicTemplatePart part, int row, int column) throws WisException
	{
		this.doMovePart(part, row, column);
	}

	// changes the rows/columns of an existing part
	public void movePart(DynamicTemplatePart part, int row, int column) throws WisException
	{
		this.doMovePart(part, row, column);

		// We check if we can move up or through the entire grid
		this.clean();
	}

	// does the move/create command.
	private void doMovePart(DynamicTemplatePart part, int row, int column) throws WisException
	{
		// Remove the part from the grid
		this.emptyGridPosition(part);

		// move any colliding items down. NOTE this function calls doMovePart() on each on the colliding items, which
		// doesn't affect the function of 'this' function, since we already removed 'part' above.
		this.moveCollisionsDown(part, row, column);

		// Actually move it.
		this.setPartPosition(part, row, column);
	}

	// moves parts down under the given in the given position
	private void moveCollisionsDown(DynamicTemplatePart part, int row, int column) throws WisException
	{
		List<DynamicTemplatePart> collisions = this.getCollidingParts(part, row, column);
		for (DynamicTemplatePart collision : collisions)
		{
			// NOTE it's ok to just use the collision's x location since, if a part's column is wider than 1,
			// getCollidingParts() will return all parts that are in that parts x location.
			this.doMovePart(collision, row + 1, collision.getX());
		}
	}

	// sets a part in the position. Used for *easy* cases where we don't need to do fancy collision stuff.
	private void setPartPosition(DynamicTemplatePart part, int row, int column) throws WisException
	{
		// This is needed because moveUp calls this method directly, without emptying the old
		// position first.
		this.emptyGridPosition(part);
		part.setX(column);
		part.setY(row);
		part.update();
		this.setPartInGrid(part);
	}

	// empties the grid symbol of a part
	private void emptyGridPosition(DynamicTemplatePart part)
	{
		if (this.isNewPart(part))
		{
			return;
		}

		// Remove part from the grid and make sure not to remove a symbol which was at the new position
		if (part.equals(this.getPartAt(part.getY(), part.getX())))
		{
			this.setPartInGrid(null, part.getY(), part.getX());
		}
	}

	/**
	 * Checks if a part would collide with other parts in the grid if it was placed at the given position
	 * @param part The part needing checking for collisions
	 * @param row The row being attempted at placing the part
	 * @param column The column being attempted at placing the part
	 * @return True if part collides with another part
	 */
	boolean collides(DynamicTemplatePart part, int row, int column)
	{
		return !this.getCollidingParts(part, row, column).isEmpty();
	}


	/**
	 * Gets all parts it would collide with if part was placed at the given row/column
	 * @param part The part needing checking for collisions
	 * @param row The row being attempted at placing the part
	 * @param column The column being attempted at placing the part
	 * @return The list of parts it would collide with.
	 */
	List<DynamicTemplatePart> getCollidingParts(DynamicTemplatePart part, int row, int column)
	{
		// Tracks which parts it would collide with
		ArrayList<DynamicTemplatePart> collidingParts = new ArrayList<DynamicTemplatePart>();

		// Checks every column the part would span on this row. For example, collapse 2 at column 3
		// checks columns 3 and 4. A wide part found in several columns is listed once.
		for (int i = column; i < column + part.getCollapse(); i++)
		{
			DynamicTemplatePart placedAtPart = this.getPart(row, i);

			// Check if a part is there, it's not the part trying to be placed and it's not in the list already
			if (placedAtPart != null && !placedAtPart.equals(part) && !collidingParts.contains(placedAtPart))
			{
				collidingParts.add(placedAtPart);
			}
		}

		return collidingParts;
	}


	/**
	 * Goes through the grid, deletes parts which are no longer in use and moves the other parts up as far as
	 * possible. Will not move parts to the left or right.
	 * @return True if something moved or was deleted, false otherwise.
	 * @throws WisException Any general exception
	 */
	public boolean clean() throws WisException
	{
		int furthestRowUp = 0;
		boolean somethingMoved = false;

		// Iterates over a copy because moveUp and emptyGridPosition change the grid. Rows are
		// walked top-down, so upper parts move first and free space for the parts below.
		for (List<DynamicTemplatePart> row : this.cloneGrid())
		{
			for (DynamicTemplatePart part : row)
			{
				if (part == null)
				{
					continue;
				}
				else if (!part.isInUse())
				{
					// An unused part is taken out of the grid before it is deleted.
					this.emptyGridPosition(part);
                    part.setCleanOnDelete(false);
					part.delete();
					somethingMoved = true;
				}
				else
				{
					somethingMoved |= this.moveUp(part);
					furthestRowUp = Math.max(furthestRowUp, part.getY());
				}
			}
		}

		// This drops the trailing rows below the lowest occupied row. Row 0 is always kept.
		for (int i = this.grid.size() - 1; i > furthestRowUp; i--)
		{
			this.grid.remove(i);
		}

		return somethingMoved;
	}

	/**
	 * Moves a part up UNLESS there is another part in the way or a part's n tall collapse is in the way.
	 * @param part The part to move up.
	 * @return True if something was moved up.
	 */
	boolean moveUp(DynamicTemplatePart part) throws WisException
	{
		int nextRow = part.getY();
		int column = part.getX();

		// The part climbs while the row above is free across its whole width, and stops at row 0.
		while (nextRow > 0 && !this.collides(part, nextRow - 1, column))
		{
			nextRow--;
		}

		if (nextRow != part.getY())
		{
			this.setPartPosition(part, nextRow, column);
			return true;
		}
		else
		{
			return false;
		}
	}

	// copies each row so the grid can be changed while iterating over the copy
	private List<List<DynamicTemplatePart>> cloneGrid()
	{
		List<List<DynamicTemplatePart>> array = new ArrayList<List<DynamicTemplatePart>>();
		for (ArrayList<DynamicTemplatePart> row : this.grid)
		{
			//noinspection unchecked
			List<DynamicTemplatePart> rowClone = (List<DynamicTemplatePart>) row.clone();
			array.add(rowClone);
		}

		return array;
	}

	/**
	 * Resize the parts collapse to the given n wide.
	 * @param part The part to change collapse for
	 * @param collapse The new collapse for the part
	 */
	public void setCollapse(DynamicTemplatePart part, int collapse) throws WisException
	{
		// The collapse must be set first so that collision checking uses the new width.
		part.setCollapse(collapse);

		// move any collisions down
		this.moveCollisionsDown(part, part.getY(), part.getX());
		part.update();
		// The part is re-placed at its own position after the cells it now spans have been
		// cleared.
		this.setPartInGrid(part);

		// See if everything can move up.
		this.clean();
	}
}
