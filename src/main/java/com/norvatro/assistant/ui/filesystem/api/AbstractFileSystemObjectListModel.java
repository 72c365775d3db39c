/*
 * Serves one sequence of file system objects as both a Swing list model and a three-column table
 * model of name, creator and modification time. Subclasses supply the count, the object at an
 * index and an editability test, and every row, size, element and icon lookup goes through them.
 * getValueAt yields raw values, and getDisplayValue turns them into strings, which also serve as
 * tooltips. The fire methods notify the list listeners held here first, then the table listeners
 * kept by AbstractTableModel.
 */
package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.services.ServiceLocator;

import java.awt.Image;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractFileSystemObjectListModel extends AbstractTableModel implements FileListModel {
	public static final int									COL_NAME		= 0;
	public static final int									COL_CREATOR		= 1;
	public static final int									COL_MODIFIED	= 2;

	/**
	 * Holds list listeners only; table listeners live in AbstractTableModel's own list.
	 */
	private List<ListDataListener>							listDataListeners;

	protected abstract int getObjectCount();

	protected abstract FileSystemObject getObjectAt(int index);

	protected abstract boolean isObjectEditable(FileSystemObject object);

	public AbstractFileSystemObjectListModel() {
		this.listDataListeners = new ArrayList<ListDataListener>();
	}

	/**
	 * The icon provider is looked up through ServiceLocator on every call, and its Image is
	 * wrapped in a new ImageIcon each time.
	 */
	protected ImageIcon getIcon(FileSystemObject object, Icon.ImageSize size) {
		Image image = ServiceLocator.getService(FileSystemIconProvider.class)
				.getFileSystemObjectIcon(object, size);
		return new ImageIcon(image);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.assistant.ui.filesystem.api.FileListModel#getLargeIcon(int)
	 */
	@Override
	public ImageIcon getLargeIcon(int rowIndex) {
		// Large icons use the MEDIUM image size.
		return getIcon(getObjectAt(rowIndex), Icon.ImageSize.MEDIUM);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.assistant.ui.filesystem.api.FileListModel#getSmallIcon(int)
	 */
	@Override
	public ImageIcon getSmallIcon(int rowIndex) {
		return getIcon(getObjectAt(rowIndex), Icon.ImageSize.SMALL);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.assistant.ui.filesystem.api.FileListModel#getToolTipText(int, int)
	 */
	@Override
	public String getToolTipText(int rowIndex, int columnIndex) {
		// The tooltip is the same text the cell displays.
		return getDisplayValue(rowIndex, columnIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public FileSystemObject getElementAt(int index) {
		return getObjectAt(index);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return getObjectCount();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return getObjectCount();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Matches the three COL_ constants; getColumnClass and getValueAt reject any other index.
		return 3;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class< ? > getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case COL_NAME:
				// The name column returns the object itself, not its name; getDisplayValue
				// extracts the name.
				return FileSystemObject.class;
			case COL_CREATOR:
				return String.class;
			case COL_MODIFIED:
				return Date.class;
		}
		throw new IllegalArgumentException("The index " + columnIndex + " is not a valid one.");
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		FileSystemObject fso = getObjectAt(rowIndex);

		switch (columnIndex) {
			case COL_NAME:
				return fso;
			case COL_CREATOR:
				// Only files have a creator and a modification time; other objects give null here,
				// which getDisplayValue shows as an empty string.
				if (fso instanceof FileSystemFileObject) {
					FileSystemFileObject fsfo = (FileSystemFileObject) fso;
					try {
						// TableModel methods cannot declare the checked FileSystemException, so it
						// is rethrown wrapped in a RuntimeException.
						return fsfo.getPublishedVersion().getCreator();
					} catch (FileSystemException e) {
						throw new RuntimeException(e);
					}
				}
				return null;
			case COL_MODIFIED:
				if (fso instanceof FileSystemFileObject) {
					try {
						// The long is taken as epoch milliseconds and wrapped in a Date to match
						// getColumnClass.
						long lastModified = ((FileSystemFileObject) fso).getLastModified();
						return new Date(lastModified);
					} catch (FileSystemException e) {
						throw new RuntimeException(e);
					}
				}
				return null;
		}

		throw new IllegalArgumentException("The index " + columnIndex + " is not a valid one.");
	}

	public String getDisplayValue(int rowIndex, int columnIndex) {
		// The raw value is fetched first, so getValueAt already rejects an invalid column before
		// the switch below runs.
		Object object = getValueAt(rowIndex, columnIndex);
		switch (columnIndex) {
			case COL_NAME:
				return ((FileSystemObject) object).getName();
			case COL_CREATOR:
				if (object == null) {
					return "";
				}
				return (String) object;
			case COL_MODIFIED:
				if (object == null) {
					return "";
				}
				return formatDate((Date) object);
		}

		throw new IllegalArgumentException("The index " + columnIndex + " is not a valid one.");
	}

	// formats date and time without the seconds part
	private String formatDate(Date date) {
		// The FieldPosition records where the seconds were written, so they can be cut out
		// afterwards.
		FieldPosition secondPosition = new FieldPosition(DateFormat.SECOND_FIELD);
		StringBuffer sb = new StringBuffer();
		DateFormat.getDateTimeInstance().format(date, sb, secondPosition);
		// A time part written as hh:mm:ss loses ss here, and the colon in front of it below,
		// leaving hh:mm. If the format has no seconds field, both indexes stay 0 and nothing is
		// deleted.
		sb.delete(secondPosition.getBeginIndex(), secondPosition.getEndIndex());
		// The begin index must be above 0 before the preceding character is read; if that
		// character is not a colon, nothing more is removed.
		if (secondPosition.getBeginIndex() > 0 && sb.charAt(secondPosition.getBeginIndex() - 1) == ':') {
			sb.delete(secondPosition.getBeginIndex() - 1, secondPosition.getBeginIndex());
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener
	 * )
	 */
	public void addListDataListener(ListDataListener l) {
		listDataListeners.add(l);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener
	 * )
	 */
	public void removeListDataListener(ListDataListener l) {
		listDataListeners.remove(l);
	}

	/**
	 * Notifies the list listeners and the table listeners of a content change.
	 */
	protected void fireContentsChanged(ListDataEvent e) {
		for (ListDataListener listener : listDataListeners) {
			listener.contentsChanged(e);
		}
		// A TableModelEvent built from the source alone tells table listeners that all rows may
		// have changed.
		TableModelEvent tableModelEvent = new TableModelEvent(this);
		fireTableChanged(tableModelEvent);
	}

	/**
	 * Notifies the list listeners and the table listeners of inserted rows.
	 */
	protected void fireIntervalAdded(ListDataEvent e) {
		for (ListDataListener listener : listDataListeners) {
			listener.intervalAdded(e);
		}
		// Rows match list indexes, so the list event's inclusive range maps directly to the
		// inserted table rows.
		TableModelEvent tableModelEvent = new TableModelEvent(this, e.getIndex0(), e.getIndex1(),
				TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
		fireTableChanged(tableModelEvent);
	}

	/**
	 * Notifies the list listeners and the table listeners of removed rows.
	 */
	protected void fireIntervalRemoved(ListDataEvent e) {
		for (ListDataListener listener : listDataListeners) {
			listener.intervalRemoved(e);
		}
		// Same mapping as for insertion, reported as deleted rows.
		TableModelEvent tableModelEvent = new TableModelEvent(this, e.getIndex0(), e.getIndex1(),
				TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
		fireTableChanged(tableModelEvent);
	}

}
