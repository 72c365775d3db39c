/*
 * A table and list-view model over an in-memory list of reactions, appended only through add and
 * addAll, each of which fires an insert event covering exactly the new rows. Its three columns
 * expose the comment text, author and creation time. getValueAt returns the raw date, while
 * getDisplayValue and the tooltips format it as text. Column names come from a localized message
 * bundle, and both icons are loaded lazily on first request and shared by every row.
 */
package com.norvatro.assistant.ui.filesystem.dialog.reactions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.osgi.localization.IMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.ListViewModel;

public class ReactionsModel extends AbstractTableModel implements ListViewModel {

	/**
	 * Column indices shared by getValueAt, getDisplayValue and getColumnName; getColumnCount
	 * returns 3 to match.
	 */
	private static final int COLUMN_COMMENT = 0;
	private static final int COLUMN_AUTHOR = 1;
	private static final int COLUMN_CREATED = 2;

	private List<FileReaction> rows = new ArrayList<FileReaction>();

	private ImageIcon iconSmall;

	private ImageIcon iconLarge;

	/**
	 * Looked up once, when the model is constructed.
	 */
	private IMessages messages = ApplicationContext.getMessages("filedialog.reactions.view.list.column");

	public void add(FileReaction reaction) {
		// The new row's index equals the old size, so with 4 rows the reaction lands at index 4
		// and rows 4 to 4 are reported.
		int rowIndex = rows.size();
		rows.add(reaction);
		fireTableRowsInserted(rowIndex, rowIndex);
	}

	public void addAll(List<FileReaction> reactions) {
		// Returning early avoids firing an insert event whose end index is below its start, for
		// example 3 to 2 when nothing is added to 3 rows.
		if (reactions.isEmpty()) {
			return;
		}
		// With 3 existing rows and 2 added, startIndex is 3 and endIndex is 4.
		int startIndex = rows.size();
		rows.addAll(reactions);
		int endIndex = rows.size() - 1;
		fireTableRowsInserted(startIndex, endIndex);

	}

	public FileReaction getFileReaction(int rowIndex) {
		return rows.get(rowIndex);
	}

	public String getDisplayValue(int rowIndex, int columnIndex) {
		FileReaction reaction = rows.get(rowIndex);
		switch (columnIndex) {
		case COLUMN_COMMENT:
			return reaction.getContents();
		case COLUMN_AUTHOR:
			return reaction.getCreator();
		case COLUMN_CREATED:
			// Formats the date with the default locale's date-time style on every call, whereas
			// getValueAt returns the Date itself.
			return DateFormat.getDateTimeInstance().format(reaction.getCreationDate());
		}
		// An unknown column index throws instead of returning null.
		throw new IllegalArgumentException("no such column: " + columnIndex);
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case COLUMN_COMMENT:
			return messages.getString("comment");
		case COLUMN_AUTHOR:
			return messages.getString("author");
		case COLUMN_CREATED:
			return messages.getString("created");
		}
		// Any other index falls back to AbstractTableModel's default column name.
		return super.getColumnName(columnIndex);
	}

	public ImageIcon getLargeIcon(int rowIndex) {
		// The rowIndex argument is ignored, and one icon instance is created and reused for all
		// rows.
		if (iconLarge == null) {
			iconLarge = new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FILE_REACTION_MEDIUM.getImage());
		}
		return iconLarge;
	}

	public ImageIcon getSmallIcon(int rowIndex) {
		if (iconSmall == null) {
			iconSmall = new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FILE_REACTION_SMALL.getImage());
		}
		return iconSmall;
	}

	public String getToolTipText(int rowIndex, int columnIndex) {
		// Tooltips repeat the formatted cell text, so the created column's tooltip shows the
		// formatted date.
		return getDisplayValue(rowIndex, columnIndex);
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		FileReaction reaction = rows.get(rowIndex);
		switch (columnIndex) {
		case COLUMN_COMMENT:
			return reaction.getContents();
		case COLUMN_AUTHOR:
			return reaction.getCreator();
		case COLUMN_CREATED:
			return reaction.getCreationDate();
		}

		throw new IllegalArgumentException("no such column: " + columnIndex);
	}
}
