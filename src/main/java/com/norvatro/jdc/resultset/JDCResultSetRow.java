/*
 * Holds one row's values in an Object array sized from a shared JDCResultSetMetaData, using
 * 1-based column positions. Each name-based accessor resolves the position through the metadata's
 * getColumnIndex and then calls the positional form, so an unknown name raises
 * NoSuchColumnException. Setters wrap primitives and store them through setObject; getters cast
 * the stored object back, so a cell must hold a compatible wrapper and must not be null for the
 * primitive getters, or a ClassCastException or NullPointerException follows. print renders the
 * row as fixed-width console text.
 */
package com.norvatro.jdc.resultset;

import java.sql.Timestamp;

public class JDCResultSetRow {

	protected Object[] data;
	protected JDCResultSetMetaData columns;

	public JDCResultSetRow(JDCResultSetMetaData columns) {
		this.columns = columns;
		// The array length is fixed from the column count at construction; columns added to the
		// metadata later need resize before they can be written.
		data = new Object[columns.getColumnCount()];
	}

	public boolean isNull(int index) {
		return (data[index - 1] == null);
	}

	public boolean isNull(String name) throws NoSuchColumnException {
		return isNull(columns.getColumnIndex(name));
	}

	public JDCResultSet getJDCResultSet(int index) {
		return (JDCResultSet) data[index - 1];
	}

	public JDCResultSet getJDCResultSet(String name) throws NoSuchColumnException {
		return getJDCResultSet(columns.getColumnIndex(name));
	}

	// **** ints ****
	public int getInt(int index) {
		// Accepts any Number, so a stored Long or Double also works, narrowed by intValue (for
		// example 7.9 reads as 7).
		return ((Number) data[index - 1]).intValue();
	}

	public int getInt(String name) throws NoSuchColumnException {
		return getInt(columns.getColumnIndex(name));
	}

	public void setInt(int index, int value) {
		setObject(index, new Integer(value));
	}

	public void setInt(String name, int value) throws NoSuchColumnException {
		setObject(name, new Integer(value));
	}

	// **** floats ****
	public float getFloat(int index) {
		// Requires an actual Float in the cell; a Double stored by setDouble makes this cast fail.
		return ((Float) data[index - 1]).floatValue();
	}

	public float getFloat(String name) throws NoSuchColumnException {
		return getFloat(columns.getColumnIndex(name));
	}

	public void setFloat(int index, float value) {
		setObject(index, new Float(value));
	}

	public void setFloat(String name, float value) throws NoSuchColumnException {
		setObject(name, new Float(value));
	}

	// **** doubles ****
	public double getDouble(int index) {
		return ((Double) data[index - 1]).doubleValue();
	}

	public double getDouble(String name) throws NoSuchColumnException {
		return getDouble(columns.getColumnIndex(name));
	}

	public void setDouble(int index, double value) {
		setObject(index, new Double(value));
	}

	public void setDouble(String name, double value) throws NoSuchColumnException {
		setObject(name, new Double(value));
	}

	// **** Timestamps ****
	public Timestamp getTimestamp(int index) {
		return (Timestamp) data[index - 1];
	}

	public Timestamp getTimestamp(String name) throws NoSuchColumnException {
		return getTimestamp(columns.getColumnIndex(name));
	}

	/**
	 * The long is passed to Timestamp's constructor, which treats it as milliseconds since the
	 * epoch.
	 */
	public void setTimestamp(int index, long value) {
		setObject(index, new Timestamp(value));
	}

	public void setTimestamp(String name, long value) throws NoSuchColumnException {
		setObject(name, new Timestamp(value));
	}

	public void setTimestamp(int index, Timestamp value) {
		setObject(index, value);
	}

	public void setTimestamp(String name, Timestamp value) throws NoSuchColumnException {
		setObject(name, value);
	}

	// **** Strings ****
	public String getString(int index) {
		return (String) data[index - 1];
	}

	public String getString(String name) throws NoSuchColumnException {
		return getString(columns.getColumnIndex(name));
	}

	public void setString(int index, String value) {
		setObject(index, value);
	}

	public void setString(String name, String value) throws NoSuchColumnException {
		setObject(name, value);
	}

	// **** Booleans ****
	public boolean getBoolean(int index) {
		// An Integer of 1 or 0 reads as true or false; any other Integer falls through to the
		// Boolean cast below and fails.
		if (data[index - 1] instanceof Integer) {
			if (((Integer) data[index - 1]).intValue() == 1 || ((Integer) data[index - 1]).intValue() == 0) return (((Integer) data[index - 1]).intValue() == 1);
		}
		return ((Boolean) data[index - 1]).booleanValue();
	}

	public boolean getBoolean(String name) throws NoSuchColumnException {
		return getBoolean(columns.getColumnIndex(name));
	}

	public void setBoolean(int index, boolean value) {
		setObject(index, new Boolean(value));
	}

	public void setBoolean(String name, boolean value) throws NoSuchColumnException {
		setObject(name, new Boolean(value));
	}

	public Object getObject(int index) {
		return data[index - 1];
	}

	public Object getObject(String name) throws NoSuchColumnException {
		return getObject(columns.getColumnIndex(name));
	}

	public void setObject(int index, Object value) {
		data[index - 1] = value;
	}

	public void setObject(String name, Object value) throws NoSuchColumnException {
		setObject(columns.getColumnIndex(name), value);
	}

	public JDCResultSetMetaData getMetaData() {
		return columns;
	}

	/**
	 * Keeps existing values at their positions and leaves new slots null; columnCount must be at
	 * least the current length because the whole old array is copied.
	 */
	public void resize(int columnCount) {
		Object[] newRow = new Object[columnCount];
		System.arraycopy(data, 0, newRow, 0, data.length);
		data = newRow;
	}

	/**
	 * Returns exactly width characters: null gives all spaces, and with width 5, "abc" becomes
	 * "abc  " while "abcdefg" becomes "abcde".
	 */
	private String padString(Object input, int width) {
		String returnString = "";
		if (input == null) {
			for (int j = 0; j < width; j++) {
				returnString += " ";
			}
		} else {
			returnString = input.toString();
			int length = returnString.length();
			if (length > width) returnString = returnString.substring(0, width);
			if (length < width) {
				for (int j = 0; j < width - length; j++) {
					returnString += " ";
				}
			}
		}
		return returnString;
	}

	public void print(int width) {
		for (int i = 1; i <= columns.getColumnCount(); i++) {
			if (i != 1) System.out.print(" | ");
			Object objectValue = this.getObject(i);
			if (objectValue == null) {
				System.out.print(padString(objectValue, width));
			} else if (columns.getColumnType(i) == JDCResultSetMetaData.MultiValue) {
				objectValue = new Integer(((JDCResultSet) objectValue).getMaxrows());
				if (((Integer) objectValue).intValue() == 1) {
					System.out.print(padString(objectValue + " record", width));
				} else {
					System.out.print(padString(objectValue + " records", width));
				}
			} else {
				String temp = objectValue.toString();
				// Starts at a value other than -1 only so the loop body runs at least once.
				int pos = Integer.MIN_VALUE;
				while (pos != -1) {
					pos = temp.indexOf(13);
					// Removes each carriage return and the character after it, so "a\r\nb" prints
					// as "ab"; Math.min keeps a trailing carriage return from indexing past the
					// end.
					if (pos != -1) temp = temp.substring(0, pos) + temp.substring(Math.min(pos + 2, temp.length()));
				}
				System.out.print(padString(temp, width));
			}
		}
		System.out.println();
	}
}
