/*
 * A table and list model for search results. It keeps file and folder result items as rows in the
 * order they arrive and pairs each with at most one reaction item, whose contents getComment
 * returns. addInternal splits each SearchResult into rows and reaction items, then links each
 * reaction to a row already held, matching the file id and, when given, the version. getValueAt
 * returns raw column values, while getDisplayValue returns formatted text that is also used for
 * tooltips. Icons come from the FileSystemIconProvider service on each call.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.search.core.FileReactionSearchResultItem;
import com.norvatro.assistant.search.core.SearchResult;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.PrefixedMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.filetypes.Icon;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.ListViewModel;

public class SearchResultListModel extends AbstractTableModel implements
		ListViewModel {

	/**
	 * These column indexes are shared by getValueAt, getDisplayValue and getColumnName;
	 * getColumnCount returns 5 to match them.
	 */
	private static final int COL_NAME = 0;
	private static final int COL_PATH = 1;
	private static final int COL_SIZE = 2;
	private static final int COL_VERSION = 3;
	private static final int COL_DATE = 4;
	/**
	 * A medium-style date format in the default locale, shared by every instance.
	 */
	private static DateFormat dateFormatter = DateFormat
			.getDateInstance(DateFormat.MEDIUM);
	private List<FSSearchResultItem> results = new ArrayList<FSSearchResultItem>();
	/**
	 * Maps a row item to the reaction currently chosen for it.
	 */
	private Map<FSSearchResultItem, FileReactionSearchResultItem> reactionResults = new HashMap<FSSearchResultItem, FileReactionSearchResultItem>();

	public SearchResultListModel() {
	}

	public SearchResultListModel(SearchResult result) {
		this();
		// No event is fired here, since a model being built has no listeners yet.
		addInternal(result, false);
	}

	public void clear() {
		results.clear();
		reactionResults.clear();
		fireTableDataChanged();
	}

	public void add(SearchResult result) {
		addInternal(result, true);
	}

	private void addInternal(SearchResult result, boolean fireOnChange) {
		// The old row count is taken before adding so the insert range can be computed; for
		// example, with 3 rows and 2 new items, rows 3 to 4 are reported.
		int oldSize = results.size();
		List<SearchResultItem> items = result.getItems();

		// collect reaction items
		List<FileReactionSearchResultItem> reactionItems = new LinkedList<FileReactionSearchResultItem>();
		for (SearchResultItem item : items) {
			// Items of any other type are ignored.
			if (item instanceof FSSearchResultItem) {
				results.add((FSSearchResultItem) item);
			} else if (item instanceof FileReactionSearchResultItem) {
				reactionItems.add((FileReactionSearchResultItem) item);
			}
		}

		// add collected reaction items to map
		// if the latest known reaction is already available (i.e. was added by
		// another query) then don't update
		for (FileReactionSearchResultItem item : reactionItems) {
			// Rows added by this same batch are searched too, so a reaction can attach to them; a
			// reaction with no matching row is dropped.
			FSSearchResultItem fsResult = getFSSearchResult(item.getFileId(),
					item.getFileVersion());
			if (fsResult == null)
				continue;
			FileReactionSearchResultItem currentItem = reactionResults
					.get(fsResult);
			// The reaction with the smaller getWisId wins. If the current reaction has 7, a new
			// one with 5 replaces it, a new one with 9 does not, and an equal id keeps the current
			// one.
			if (currentItem == null || currentItem.getWisId() > item.getWisId()) {
				reactionResults.put(fsResult, item);
				// A row from an earlier batch is already on screen, so it gets an update event;
				// rows from this batch are covered by the insert event below.
				if (!items.contains(fsResult)) {
					// update an existing fsresult (yes, it happens)
					int index = results.indexOf(fsResult);
					fireTableRowsUpdated(index, index);
				}
			}
		}

		// and finally: fire model change event if needed
		if (fireOnChange) {
			// A batch holding only reactions adds no rows and fires no insert event.
			if (results.size() != oldSize) {
				fireTableRowsInserted(oldSize, results.size() - 1);
			}
		}
	}

	/**
	 * A linear scan that compares the id as a decimal string, so 42 matches the identifier "42". A
	 * null version accepts the first row with that id. A FileSystemException on any row ends the
	 * search with null.
	 */
	private FSSearchResultItem getFSSearchResult(int id,
			FileVersionNumber version) {
		// TODO improve this
		for (FSSearchResultItem item : results) {
			try {
				FileSystemObject fsObject = item.getFilesystemObject();
				if ((id + "").equals(fsObject.getIdentifier())) {
					if (version != null && !version.equals(item.getVersion()))
						continue;
					return item;
				}
			} catch (FileSystemException e) {
				return null;
			}
		}
		return null;
	}

	public String getComment(FSSearchResultItem item) {
		FileReactionSearchResultItem reactionItem = reactionResults.get(item);
		if (reactionItem == null) {
			return null;
		}
		return reactionItem.getContents();
	}

	/**
	 * Folders give null for size and version so those cells stay blank.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// can return the raw value (presented according to the TableCellRenderer
		// defined for its super class)
		FSSearchResultItem result = results.get(rowIndex);
		switch (columnIndex) {
		case COL_NAME:
			return result.getFilesystemObject().getName();
		case COL_PATH:
			return getFormattedFilePath(result.getFilesystemObject());
		case COL_SIZE:
			if (result.getType() == SearchResultItem.Type.DIRECTORY)
				return null; // don't show size for folders
			return result.getSize();
		case COL_DATE:
			return result.getModificationDate();
		case COL_VERSION:
			if (result.getType() == SearchResultItem.Type.DIRECTORY)
				return null; // don't show version for folders
			return result.getVersion();
		default:
			throw new IndexOutOfBoundsException("columnIndex out bounds");
		}
	}

	public String getDisplayValue(int rowIndex, int columnIndex) {
		// returns the nicely formatted value string
		// TODO make sure we localize this value in regards of the necessary
		// formatting
		FSSearchResultItem result = results.get(rowIndex);
		switch (columnIndex) {
		case COL_NAME:
			return result.getFilesystemObject().getName();
		case COL_PATH:
			return getFormattedFilePath(result.getFilesystemObject());
		case COL_SIZE:
			if (result.getType() == SearchResultItem.Type.DIRECTORY)
				return ""; // don't show size for folders
			// FileUtils.byteCountToDisplaySize rounds down to whole units, so 2048 bytes shows as
			// "2 KB".
			return FileUtils.byteCountToDisplaySize(result.getSize());
		case COL_VERSION:
			if (result.getType() == SearchResultItem.Type.DIRECTORY)
				return ""; // don't show version for folders
			return result.getVersion().getStringRepr();
		case COL_DATE:
			return dateFormatter.format(result.getModificationDate());
		default:
			throw new IndexOutOfBoundsException("columnIndex out bounds");
		}
	}

	private String getFormattedFilePath(FileSystemObject fsObject) {
		// Shows the parent's path with a leading backslash and backslashes in place of slashes, so
		// "a/b" becomes "\a\b". In the replacement, "\\\\" is a regex escape for one literal
		// backslash.
		return "\\" + fsObject.getParent().getPath().replaceAll("/", "\\\\");
	}

	@Override
	public String getColumnName(int columnIndex) {
		// The message bundle is looked up again on each call and wrapped with the column prefix
		// before each header key is read.
		IMessages messages = OsgiServiceLocator
				.getService(IMessagesProvider.class,
					"local")
				.getMessages();
		messages = new PrefixedMessages(messages,
				"results.overview.column.");
		switch (columnIndex) {
		case COL_NAME:
			return messages.getString("name");
		case COL_PATH:
			return messages.getString("path");
		case COL_SIZE:
			return messages.getString("size");
		case COL_VERSION:
			return messages.getString("version");
		case COL_DATE:
			return messages.getString("date");
		default:
			throw new IndexOutOfBoundsException("columnIndex out bounds");
		}
	}

	public ImageIcon getLargeIcon(int rowIndex) {
		return getIcon(rowIndex, Icon.ImageSize.MEDIUM);
	}

	public ImageIcon getSmallIcon(int rowIndex) {
		return getIcon(rowIndex, Icon.ImageSize.SMALL);
	}

	/**
	 * MEDIUM-size icons serve as the large icon and SMALL ones as the small icon; a new ImageIcon
	 * is built on each call.
	 */
	private ImageIcon getIcon(int rowIndex, Icon.ImageSize size) {
		FileSystemObject fsObject = getFilesystemObjectAt(rowIndex);
		return new ImageIcon(OsgiServiceLocator
				.getService(FileSystemIconProvider.class)
				.getFileSystemObjectIcon(fsObject, size));
	}

	public String getToolTipText(int rowIndex, int columnIndex) {
		// TODO - try to make this more informative (details on demand?)
		return getDisplayValue(rowIndex, columnIndex);
	}

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		return results.size();
	}

	private FileSystemObject getFilesystemObjectAt(int rowIndex) {
		return getItemAt(rowIndex).getFilesystemObject();
	}

	public FSSearchResultItem getItemAt(int rowIndex) {
		return results.get(rowIndex);
	}

}
