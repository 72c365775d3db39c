package com.norvatro.jdc.resultset;

import com.norvatro.jdc.JDCException;
import com.norvatro.jndi.db.JdbcUtils;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class JDCResultSet.
 */
public class JDCResultSet {

	/** The data. */
	ArrayList data;

	/** The properties. */
	JDCResultSetMetaData properties;

	/** The maxrows. */
	int maxRows;

	/** The current row number. */
	int currentRowNumber;

	/** The current row. */
	JDCResultSetRow currentRow;

	/** The record count. */
	public int recordCount;

	/**
	 * Instantiates a new JDCResultSet.
	 * 
	 * @param properties
	 */
	public JDCResultSet(JDCResultSetMetaData properties) {
		// Starts empty with maxRows 0; rows come only from addRow or insertRow.
		init(properties);
	}

	/**
	 * Populates the JDCResultSet with data from a regular resultset by calling
	 * the populate function.
	 * 
	 * @param rs
	 * @throws JDCException
	 */
	public JDCResultSet(ResultSet rs) throws JDCException {
		// No argument check and no row window: every source row is read.
		init(rs, 1, -1);
	}

	/**
	 * Populates the JDCResultSet with data from a regular resultset by calling
	 * the populate function.
	 * 
	 * @param rs
	 * @param startRow
	 * @param maxRows
	 * @throws JDCException
	 */
	public JDCResultSet(ResultSet rs, int startRow, int maxRows) throws JDCException {

		/*
		 * Check for invalid parameters.
		 */
		if (startRow < 1 || (maxRows < 0 && maxRows != -1)) {
			// startRow is 1-based; maxRows is either -1 for no limit or a count of 0 or more.
			throw new IllegalArgumentException("Startrow or maxrows argument is invalid.");
		}

		init(rs, startRow, maxRows);
	}

	/**
	 * Instantiates a new JDCResultSet, no properties yet, call addColumn to add
	 * columns.
	 */
	public JDCResultSet() {
		init();
		// Empty metadata, to be filled by addColumn before any row is added.
		properties = new JDCResultSetMetaData();
	}

	/**
	 * Initialize variables.
	 */
	private void init() {
		data = new ArrayList();
		properties = null;
		// maxRows holds the number of rows held, and cursor movement uses it as its upper bound.
		maxRows = 0;
		recordCount = 0;
		currentRowNumber = 0;
		currentRow = null;
	}

	/**
	 * Initialize variables.
	 * 
	 * @param properties
	 */
	private void init(JDCResultSetMetaData properties) {
		init();
		this.properties = properties;
	}

	/**
	 * Initialize variables.
	 * 
	 * @param rs
	 * @param startRow
	 * @param maxRows
	 * @throws JDCException
	 */
	private void init(ResultSet rs, int startRow, int maxRows) throws JDCException {

		init();

		try {
			// The metadata must exist before populate, which reads the column types from it.
			properties = new JDCResultSetMetaData(rs.getMetaData());
		}

		catch (SQLException ex) {
			throw new JDCException("Could not retrieve metadata from resultset.", ex);
		}

		populate(rs, startRow, maxRows);
	}

	/**
	 * Add data to an internal data holder.
	 * 
	 * @param row
	 */
	public void addRow(JDCResultSetRow row) {
		// next() moves the cursor one step, not to the new row; it lands on the new row only when
		// the cursor was on the previous last row. The metadata's originalMaxRows is raised as
		// well.
		data.add(row);

		maxRows++;
		recordCount++;
		properties.originalMaxRows++;
		next();
	}

	/**
	 * Populate the JDCResultSet with data from the provided resultset.
	 * 
	 * @param source
	 * @param startRow
	 * @param maxRows
	 * @throws JDCException
	 */
	private void populate(ResultSet source, int startRow, int maxRows) throws JDCException {

		JDCResultSetRow currentRow;
		int columnCount;
		Object currentCell;
		int[] columnTypes;
		int rowCount;

		columnCount = properties.getColumnCount();

		// Sized columnCount + 1, so index 0 is unused and the 1-based JDBC column numbers index it
		// directly.
		columnTypes = new int[columnCount + 1];

		for (int i = 1; i <= columnCount; i++) {
			columnTypes[i] = properties.getColumnType(i);
		}

		try {

			rowCount = 0;

			while (source.next()) {
				rowCount++;

				// Skipped rows are still fetched from the source; a startRow of 3 reads and
				// discards rows 1 and 2.
				if (rowCount < startRow) {
					continue;
				}

				if (maxRows != -1) {
					// this.maxRows counts the rows added so far and the parameter is the limit.
					// With startRow 3 and maxRows 2, source rows 3 and 4 are kept and the loop
					// stops when row 5 is fetched; a maxRows of 0 keeps no rows.
					if (this.maxRows >= maxRows) {
						break;
					}
				}

				currentRow = new JDCResultSetRow(properties);

				for (int i = 1; i <= columnCount; i++) {
					currentCell = source.getObject(i);

					// SQL NULL cells are skipped, so nothing is stored for them.
					if (currentCell != null) {
						switch (columnTypes[i]) {

						// Long text columns are stored as a String whether the driver returns a
						// Clob or a String; any other class is rejected.
						case Types.LONGVARCHAR: // long
						case Types.CLOB: // clob

							if (currentCell instanceof Clob) {
								currentRow.setString(i, Util.clobToString((Clob) currentCell));
							}

							else if (currentCell instanceof String) {
								currentRow.setString(i, (String) currentCell);
							}

							else {
								// This JDCException is not an SQLException, so it passes the catch
								// below unwrapped; the finally block still runs.
								throw new JDCException("Failed to map data of type CLOB, class returned was "
										+ currentCell.getClass().getName());
							}

							break;

						default:
							currentRow.setObject(i, currentCell);
							break;
						}
					}
				}

				addRow(currentRow);
			}

		}

		catch (SQLException ex) {
			throw new JDCException("Could not populate JDCResultSet.", ex);
		}

		finally {
			// The source is handed to dispose on every exit, including when an exception is
			// thrown.
			JdbcUtils.dispose(source);
		}

		/*
		 * Just in case, move pointer to front of record list.
		 */
		beforeFirst();
	}

	/**
	 * Gets the maxrows.
	 * 
	 * @return int
	 */
	public int getMaxrows() {
		// After population this is the number of rows held, not the limit passed to the
		// constructor.
		return maxRows;
	}

	/**
	 * Gets the row.
	 * 
	 * @return int
	 */
	public int getRow() {
		return currentRowNumber;
	}

	/**
	 * Gets the current row.
	 * 
	 * @return JDCResultSetRow
	 */
	public JDCResultSetRow getCurrentRow() {
		return currentRow;
	}

	/**
	 * Before first.
	 */
	public void beforeFirst() {
		// Any row below 1 resets the cursor to position 0 with no current row.
		absolute(-1);
	}

	/**
	 * First.
	 * 
	 * @return true, if successful
	 */
	public boolean first() {
		return absolute(1);
	}

	/**
	 * After last.
	 */
	public void afterLast() {
		// Positions the cursor at maxRows + 1 with no current row; next() from there stays past
		// the end.
		absolute(maxRows + 1);
	}

	/**
	 * Last.
	 * 
	 * @return true, if successful
	 */
	public boolean last() {
		// On an empty set maxRows is 0, so this returns false and leaves the cursor before the
		// first row.
		return absolute(maxRows);
	}

	/**
	 * Absolute.
	 * 
	 * @param row
	 *            the row
	 * 
	 * @return true, if successful
	 */
	public boolean absolute(int row) {
		return setCurrentRow(row);
	}

	/**
	 * Checks if is null.
	 * 
	 * @param index
	 *            the index
	 * 
	 * @return true, if is null
	 */
	public boolean isNull(int index) {
		// Every column accessor goes through currentRow, so using one before the first row or
		// after the last throws NullPointerException.
		return currentRow.isNull(index);
	}

	/**
	 * Checks if is null.
	 * 
	 * @param name
	 *            the name
	 * @return true, if is null
	 * @throws NoSuchColumnException
	 */
	public boolean isNull(String name) throws NoSuchColumnException {
		return currentRow.isNull(name);
	}

	/**
	 * Gets the jDC result set.
	 * 
	 * @param index
	 *            the index
	 * @return JDCResultSet
	 */
	public JDCResultSet getJDCResultSet(int index) {
		return currentRow.getJDCResultSet(index);
	}

	/**
	 * Gets the jDC result set.
	 * 
	 * @param name
	 *            the name
	 * @return the jDC result set
	 * @throws NoSuchColumnException
	 */
	public JDCResultSet getJDCResultSet(String name) throws NoSuchColumnException {
		return currentRow.getJDCResultSet(name);
	}

	/**
	 * Gets the int.
	 * 
	 * @param index
	 *            the index
	 * @return int
	 */
	public int getInt(int index) {
		return currentRow.getInt(index);
	}

	/**
	 * Gets the int.
	 * 
	 * @param name
	 *            the name
	 * @return the int
	 * @throws NoSuchColumnException
	 */
	public int getInt(String name) throws NoSuchColumnException {
		return currentRow.getInt(name);
	}

	/**
	 * Sets the int.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setInt(int index, int value) {
		currentRow.setObject(index, new Integer(value));
	}

	/**
	 * Sets the int.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setInt(String name, int value) throws NoSuchColumnException {
		currentRow.setObject(name, new Integer(value));
	}

	/**
	 * Gets the float.
	 * 
	 * @param index
	 *            the index
	 * @return float
	 */
	public float getFloat(int index) {
		return currentRow.getFloat(index);
	}

	/**
	 * Gets the float.
	 * 
	 * @param name
	 *            the name
	 * @return the float
	 * @throws NoSuchColumnException
	 */
	public float getFloat(String name) throws NoSuchColumnException {
		return currentRow.getFloat(name);
	}

	/**
	 * Sets the float.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setFloat(int index, float value) {
		currentRow.setObject(index, new Float(value));
	}

	/**
	 * Sets the float.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setFloat(String name, float value) throws NoSuchColumnException {
		currentRow.setObject(name, new Float(value));
	}

	/**
	 * Gets the double.
	 * 
	 * @param index
	 *            the index
	 * @return double
	 */
	public double getDouble(int index) {
		return currentRow.getDouble(index);
	}

	/**
	 * Gets the double.
	 * 
	 * @param name
	 *            the name
	 * @return the double
	 * @throws NoSuchColumnException
	 */
	public double getDouble(String name) throws NoSuchColumnException {
		return currentRow.getDouble(name);
	}

	/**
	 * Gets the long.
	 * 
	 * @param index
	 *            the index
	 * @return long
	 */
	public long getLong(int index) {
		// A BigDecimal goes through longValue, which drops any fraction (12.9 gives 12); a Long is
		// returned as is, and every other value is read with getInt.
		Object object = currentRow.getObject(index);
		if (object instanceof BigDecimal || object instanceof Long) {
			return ((Number) object).longValue();
		}
		return getInt(index);
	}

	/**
	 * Gets the long.
	 * 
	 * @param name
	 *            the name
	 * @return the long
	 * @throws NoSuchColumnException
	 */
	public long getLong(String name) throws NoSuchColumnException {
		Object object = currentRow.getObject(name);
		if (object instanceof BigDecimal || object instanceof Long) {
			return ((Number) object).longValue();
		}
		return getInt(name);
	}

	/**
	 * Sets the double.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setDouble(int index, double value) {
		currentRow.setObject(index, new Double(value));
	}

	/**
	 * Sets the double.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setDouble(String name, double value) throws NoSuchColumnException {
		currentRow.setObject(name, new Double(value));
	}

	public Timestamp getTimestamp(int index) {
		return currentRow.getTimestamp(index);
	}

	public Timestamp getTimestamp(String name) throws NoSuchColumnException {
		return currentRow.getTimestamp(name);
	}

	/**
	 * Sets the timestamp.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setTimestamp(int index, long value) {
		// Taken as milliseconds since the epoch; a value of 1000 is one second after it.
		currentRow.setObject(index, new Timestamp(value));
	}

	/**
	 * Sets the timestamp.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setTimestamp(String name, long value) throws NoSuchColumnException {
		currentRow.setObject(name, new Timestamp(value));
	}

	/**
	 * Gets the string.
	 * 
	 * @param index
	 *            the index
	 * @return String
	 */
	public String getString(int index) {
		return currentRow.getString(index);
	}

	/**
	 * Gets the string.
	 * 
	 * @param name
	 *            the name
	 * @return the string
	 * @throws NoSuchColumnException
	 */
	public String getString(String name) throws NoSuchColumnException {
		return currentRow.getString(name);
	}

	/**
	 * Sets the string.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setString(int index, String value) {
		currentRow.setObject(index, value);
	}

	/**
	 * Sets the string.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setString(String name, String value) throws NoSuchColumnException {
		currentRow.setObject(name, value);
	}

	/**
	 * Gets the boolean.
	 * 
	 * @param index
	 *            the index
	 * @return boolean
	 */
	public boolean getBoolean(int index) {
		return currentRow.getBoolean(index);
	}

	/**
	 * Gets the boolean.
	 * 
	 * @param name
	 *            the name
	 * @return the boolean
	 * @throws NoSuchColumnException
	 */
	public boolean getBoolean(String name) throws NoSuchColumnException {
		return currentRow.getBoolean(name);
	}

	/**
	 * Sets the boolean.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setBoolean(int index, boolean value) {
		currentRow.setObject(index, new Boolean(value));
	}

	/**
	 * Sets the boolean.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setBoolean(String name, boolean value) throws NoSuchColumnException {
		currentRow.setObject(name, new Boolean(value));
	}

	/**
	 * Gets the object.
	 * 
	 * @param index
	 *            the index
	 * @return Object
	 */
	public Object getObject(int index) {
		return currentRow.getObject(index);
	}

	/**
	 * Gets the object.
	 * 
	 * @param name
	 *            the name
	 * @return the object
	 * @throws NoSuchColumnException
	 */
	public Object getObject(String name) throws NoSuchColumnException {
		return currentRow.getObject(name);
	}

	/**
	 * Sets the object.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 */
	public void setObject(int index, Object value) {
		currentRow.setObject(index, value);
	}

	/**
	 * Sets the object.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @throws NoSuchColumnException
	 */
	public void setObject(String name, Object value) throws NoSuchColumnException {
		currentRow.setObject(name, value);
	}

	/**
	 * Sets the current row.
	 * 
	 * @param row
	 *            the row
	 * 
	 * @return true, if successful
	 */
	private boolean setCurrentRow(int row) {
		// Out-of-range rows clamp the cursor to 0 or maxRows + 1 with no current row, so next()
		// from before the first row lands on row 1.
		if (row < 1) {
			currentRowNumber = 0;
			currentRow = null;
			return false;
		}

		if (row > maxRows) {
			currentRowNumber = (maxRows + 1);
			currentRow = null;
			return false;
		}

		currentRowNumber = row;
		// Cursor positions are 1-based, while the list is 0-based.
		currentRow = (JDCResultSetRow) data.get(currentRowNumber - 1);
		return true;
	}

	/**
	 * Next.
	 * 
	 * @return true, if successful
	 */
	public boolean next() {
		// Past the end, currentRowNumber stays at maxRows + 1, so repeated calls keep returning
		// false.
		return setCurrentRow(currentRowNumber + 1);
	}

	/**
	 * Gets the meta data.
	 * 
	 * @return JDCResultSetMetaData
	 */
	public JDCResultSetMetaData getMetaData() {
		return properties;
	}

	/**
	 * Print all the JDCResultSet information as a tree to standard output.
	 */
	public void printTree() {
		Iterator records = data.iterator();
		int counter = 0;
		while (records.hasNext()) {
			counter++;
			JDCResultSetRow record = (JDCResultSetRow) records.next();
			System.out.println("Row: " + counter);
			for (int i = 1; i <= record.getMetaData().getColumnCount(); i++) {
				// column type of a column holding a nested JDCResultSet
				if (record.getMetaData().getColumnType(i) == JDCResultSetMetaData.MultiValue) {
					System.out.println("     -> " + record.getMetaData().getColumnName(i));
					// The cell is cast to JDCResultSet and its data list is read directly, so its
					// cursor does not move.
					Iterator subRecords = ((JDCResultSet) record.getObject(i)).data.iterator();
					while (subRecords.hasNext()) {
						System.out.println("        --------------");
						JDCResultSetRow subRecord = (JDCResultSetRow) subRecords.next();
						for (int j = 1; j <= subRecord.getMetaData().getColumnCount(); j++) {
							System.out.println("        -> " + subRecord.getObject(j));
						}
					}

				} else {
					System.out.println("  -> " + record.getObject(i));
				}
			}
		}
	}

	/**
	 * Print all the JDCResultSet information to standard output.
	 */
	public void print() {
		// Prints every row held, with a column width of 20.
		print(maxRows, 20);
	}

	/**
	 * Print the JDCResultSet information to standard output.
	 */
	public void print(int maxPrintRows, int width) {
		// A maxPrintRows of -1 means all rows.
		if (maxPrintRows == -1) {
			maxPrintRows = getMaxrows();
		}

		Iterator records = data.iterator();
		System.out.println("(" + getMaxrows() + " records)");
		properties.printColumns(width);
		for (int i = 0; i < properties.getColumnCount(); i++) {
			if (i != 0) {
				System.out.print("---");
			}
			System.out.print("--------------------");
		}
		System.out.println();
		int counter = 0;
		while (records.hasNext() && counter < maxPrintRows) {
			counter++;
			JDCResultSetRow record = (JDCResultSetRow) records.next();
			record.print(width);
		}
		for (int i = 0; i < properties.getColumnCount(); i++) {
			if (i != 0) {
				System.out.print("---");
			}
			System.out.print("--------------------");
		}
		System.out.println();
	}

	/**
	 * Insert a new empty row.
	 */
	public void insertRow() {
		// The new row shares this set's metadata and becomes current only when the cursor was on
		// the last row.
		addRow(new JDCResultSetRow(this.properties));
	}

	/**
	 * Adds a new column to the resultset. This function must be invoked when
	 * the JDCResultSet is empty, so after creating the object.
	 * 
	 * @param name
	 *            -
	 *            The name of the column.
	 * @param sqlType
	 *            -
	 *            The sqltype of the column.
	 * @param isNullable
	 *            -
	 *            Specifies if the column is nullable.
	 * @throws JDCResultSetException
	 */
	public void addColumn(String name, int sqlType, boolean isNullable) throws JDCResultSetException {
		// maxRows counts the rows held here, so columns can be added only while no row exists.
		if (maxRows > 0) {
			throw new JDCResultSetException("addColumn(): JDCResultSet must be empty.");
		}

		properties.add(name, sqlType, isNullable);
	}

	/**
	 * Concatenate a JDCResultSet adding the columns of the parameter to the
	 * current JDCResultSet.
	 * 
	 * @param rs
	 *            -
	 *            The JDCResultSet to be appended vertically.
	 * @throws JDCResultSetException
	 */
	public void concatVertical(JDCResultSet rs) throws JDCResultSetException {

		/*
		 * Check if both JDCResultSets have equal rowcount.
		 */
		if (getMaxrows() != rs.getMaxrows()) {
			throw new JDCResultSetException("concatVertical(): JDCResultSets must have the same rowcount.");
		}

		int oldColumnCount = this.properties.getColumnCount();

		/*
		 * First add all MetaData to self.
		 */
		this.properties.add(rs.getMetaData());

		int addColumnCount = rs.properties.getColumnCount();
		// The new columns follow the old ones; 3 old columns and 2 added give new columns 4 and 5.
		int newColumnCount = oldColumnCount + addColumnCount;

		/*
		 * Now iterate over the rows, resize each one and set the values on the
		 * added columns.
		 */
		this.beforeFirst();
		// Rows are paired by position, the first with the first, which is why equal row counts are
		// required.
		rs.beforeFirst();
		while (this.next()) {
			rs.next();
			// Each row is widened to the new count before columns oldColumnCount + 1 onward are
			// set.
			this.currentRow.resize(newColumnCount);

			/*
			 * Merge data
			 */
			for (int i = 1; i <= addColumnCount; i++) {
				this.currentRow.setObject(i + oldColumnCount, rs.getObject(i));
			}
		}
		// Both cursors end before the first row.
		this.beforeFirst();
		rs.beforeFirst();
	}

	/**
	 * Concatenate a JDCResultSet adding the rows of the parameter to the current
	 * JDCResultSet.
	 * 
	 * @param rs
	 *            -
	 *            The JDCResultSet to be appended horizontally.
	 * @throws JDCResultSetException
	 */
	public void concatHorizontal(JDCResultSet rs) throws JDCResultSetException {

		/*
		 * Check if both JDCResultSets have equal columncount.
		 */
		if (this.properties.getColumnCount() != rs.properties.getColumnCount()) {
			throw new JDCResultSetException("concatHorizontal(): JDCResultSets must have the same columncount.");
		}

		// Only the column count is checked; names and types are not compared.
		rs.beforeFirst();
		while (rs.next()) {
			// Row objects are shared, not copied, so changes made through either set show in both.
			addRow(rs.getCurrentRow());
		}
		rs.beforeFirst();
	}

	/**
	 * Merge two JDCResultSets whose columns may be in a different order.
	 * 
	 * @param rs
	 *            -
	 *            The JDCResultSet to be merged.
	 * @throws JDCResultSetException
	 */
	public void unionUnordered(JDCResultSet rs) throws JDCResultSetException {

		/*
		 * Check if both JDCResultSets have equal columncount.
		 */
		if (this.properties.getColumnCount() != rs.properties.getColumnCount()) {
			throw new JDCResultSetException("unionUnordered(): JDCResultSets must have the same columncount.");
		}

		/*
		 * Create data lookup array.
		 */
		int posLookup[] = new int[this.getMetaData().getColumnCount()];

		try {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// Maps each rs column to the 0-based position of the same-named column here; rs
				// columns (b, a) against (a, b) give {1, 0}. A missing name ends up as the
				// JDCResultSetException below.
				posLookup[i - 1] = this.getMetaData().getColumnIndex(rs.getMetaData().getColumnName(i)) - 1;
			}

			/*
			 * Merge data
			 */
			rs.beforeFirst();
			while (rs.next()) {

				/*
				 * Create new data array.
				 */
				Object temp[] = new Object[posLookup.length];
				for (int i = 0; i < posLookup.length; i++) {
					// Cell i of the rs row moves to its matching position in this set.
					temp[posLookup[i]] = rs.getCurrentRow().data[i];
				}
				// The rs row itself is rewritten and then shared with this set, so the rows in rs
				// take this set's column order.
				rs.getCurrentRow().data = temp;
				rs.getCurrentRow().columns = this.getMetaData();

				/*
				 * Add row to data.
				 */
				this.addRow(rs.getCurrentRow());
			}

			/*
			 * Correct rs to have the right MetaData.
			 */
			rs.properties = this.getMetaData();
			// The metadata swap above keeps rs consistent with its reordered rows; both cursors
			// then end before the first row.
			rs.beforeFirst();
			this.beforeFirst();
		}

		catch (NoSuchColumnException ex) {
			throw new JDCResultSetException("Could not resolve all columnnames.", ex);
		}
	}
}
