/*
 * Builds a plain-text table with ASCII borders, storing each column as its own list of cells,
 * keyed by header name. A width for each column starts at the header's length and grows as longer
 * cells are added or set. toString pads every cell one character past its column width, so all
 * rows line up.
 */
package com.norvatro.assistant.error.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextTable {
	private Map<String, List<String>> data = new HashMap<String, List<String>>();
	private Map<String, Integer> sizes = new HashMap<String, Integer>();
	private String[] columns;

	/**
	 * Header names are map keys, so two columns with the same name share one list and one width.
	 */
	public TextTable(String... columns) {
		this.columns = columns;
		for (String column : columns) {
			data.put(column, new ArrayList<String>());
			sizes.put(column, column.length());
		}
	}

	public void setData(String column, int row, String cellData) {
		List<String> list = data.get(column);
		int size = sizes.get(column);
		
		// Throws unless the row was already created with addData for this column.
		String old = list.get(row);
		list.set(row, cellData);
		
		// When the replaced cell had the full column width, or the new cell is null, the width is
		// recomputed by scanning every cell in the column.
		if(old != null && old.length() == size || cellData == null) {
			// Recalculate to maxsize
			for(String string : list) {
				int sSize = (string==null)?0:string.length();
				if(sSize > size) {
					size = sSize;
				}
			}
			sizes.put(column, size);
		} else if (old != null || cellData != null) {
			if(size < cellData.length()) {
				sizes.put(column, cellData.length());
			}
		} else {
			return;
		}
	}

	/**
	 * Columns grow independently, so rows stay aligned only if every column gets the same number
	 * of calls.
	 */
	public int  addData(String column, String cellData) {
		List<String> list = data.get(column);
		list.add(cellData);
		if(cellData != null) {
			int size = sizes.get(column);
			if(size < cellData.length()) {
				sizes.put(column, cellData.length());
			}
		}
		
		return list.size()-1;
	}

	/**
	 * Pads with the fill text up to size and never truncates, so a longer string is returned
	 * unchanged.
	 */
	private String fillString(String string, String fill, int size) {
		StringBuilder sb = new StringBuilder(string);
		for(int i=string.length();i<size;i++) {
			sb.append(fill);
		}
		return sb.toString();
	}
	
	private StringBuilder buildHead() {
		StringBuilder sb0 = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();

		for (String col : columns) {
			// The extra 1 leaves one space after the widest cell: with width 4, "Al" becomes "Al"
			// plus three spaces.
			int size = sizes.get(col)+1;
			sb0.append("|").append(fillString("", "-", size));
			sb1.append("|").append(fillString(col, " ", size));
			sb2.append("|").append(fillString("", "-", size));
		}
		sb0.append("|");
		sb1.append("|");
		sb2.append("|");
		
		// The header is three lines: a dash rule, the padded column names, and another dash rule.
		return sb0.append("\n").append(sb1).append("\n").append(sb2).append("\n");
	}
	
	public String toString() {
		StringBuilder sb = buildHead();
		
		// Build data
		int rows = data.values().iterator().next().size();
		for (int i = 0; i< rows ;i++) {
			for (String col : columns) {
				int size = sizes.get(col)+1;
				String val = data.get(col).get(i);
				// A null cell prints as spaces, filling the full padded width.
				if(val == null) {
					sb.append("|").append(fillString("", " ", size));
				} else {
					sb.append("|").append(fillString(val, " ", size));
				}
			}
			sb.append("|\n");
		}

		for (String col : columns) {
			int size = sizes.get(col)+1;
			sb.append("|").append(fillString("", "-", size));
		}
		sb.append("|");
		
		return sb.toString();
	}
}
