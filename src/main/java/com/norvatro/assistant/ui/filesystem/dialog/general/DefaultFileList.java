/*
 * A Swing panel that shows one FileListModel either as a plain mutable list or as a SwingX list
 * view in details or icon mode. setViewMode swaps which component is visible. Both views share the
 * model, and the list view reads it through a forwarding ListViewModel adapter. Client selection
 * listeners are kept in an EventListenerList and attached only to the active view. On each mode
 * switch they are detached, the selection is copied across in model indices, and they are
 * reattached. Mouse and key listeners, edit mode, the cell editor and the selection mode are
 * applied to both views at once.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileListModel;
import com.norvatro.assistant.ui.filesystem.api.FilesystemUIComponentBuilder.ViewMode;
import com.norvatro.assistant.ui.filesystem.dialog.FileSystemObjectListCellEditor;
import com.norvatro.assistant.ui.filesystem.dialog.FileSystemObjectSelectionListRenderer;
import com.norvatro.assistant.ui.filesystem.dialog.general.context.ContextMenuController;
import com.norvatro.assistant.ui.list.mutable.JListMutable;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXListView;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.ListViewModel;

public class DefaultFileList extends JPanel {
	/**
	 * Plain list used only in LIST mode; it is shown inside listPane.
	 */
	private JListMutable list;
	/**
	 * Shared by DETAILS and ICONS, which differ only in the JXListView mode set on it.
	 */
	private JXListView detailsView;
	private ViewMode viewMode;
	private JScrollPane listPane;
	/**
	 * Holds the selection listeners added by clients, so they can be moved to whichever view
	 * becomes active.
	 */
	private EventListenerList eventListenerList = new EventListenerList();
	private ContextMenuController contextMenuController;

	/**
	 * The components must exist before setViewMode, since it adds list, listPane or detailsView to
	 * the panel.
	 */
	public DefaultFileList() {
		super(new BorderLayout());
		initComponents();

		setViewMode(ViewMode.LIST);
	}

	public DefaultFileList(FileListModel model) {
		this();
		setModel(model);
	}

	/**
	 * The order matters here. Listeners are removed while viewMode still names the old view,
	 * because removeListeners reads the field. Then the mode changes, the component is swapped,
	 * the selection is copied, and only after that are the listeners installed on the new view. A
	 * null mode is rejected before anything changes.
	 */
	public void setViewMode(ViewMode mode) {
		if (mode == null) {
			throw new IllegalArgumentException("mode may not be null.");
		}
		removeListeners();
		// This is null on the first call from the constructor, which makes syncSelection skip the
		// copy.
		ViewMode oldMode = this.viewMode;
		this.viewMode = mode;

		if (getComponentCount() > 0) {
			removeAll();
		}

		switch (this.viewMode) {
		case DETAILS:
			add(detailsView);
			detailsView.setMode(JXListView.Mode.Details);
			break;
		case ICONS:
			add(detailsView);
			detailsView.setMode(JXListView.Mode.Icon);
			break;
		case LIST:
			listPane.setViewportView(list);
			add(listPane);
			break;
		default:
			throw new IllegalArgumentException("No implementation for " + mode);
		}

		// This runs before installListeners, so setting the copied selection on the new view does
		// not notify client listeners.
		syncSelection(oldMode, mode);

		installListeners();

		validate();
		repaint();
		invalidate();
	}

	public void repaint(FileSystemObject object) {
		// In LIST mode only the cell holding the object is repainted. The details and icon modes
		// repaint the whole view.
		if (viewMode == ViewMode.LIST) {
			int index = getModel().indexOf(object);
			Rectangle bounds = list.getCellBounds(index, index);
			if (bounds == null) {
				// no cell bounds for this object, repaint the whole list instead
				list.repaint();
				return;
			}
			list.repaint(bounds);
		} else {
			detailsView.repaint();
		}
	}

	/**
	 * Copies the selection of the old view mode over to the new view mode.
	 *
	 * @param oldMode
	 * @param mode
	 */
	private void syncSelection(ViewMode oldMode, ViewMode mode) {
		if (oldMode == null) {
			return;
		}
		int[] selectedIndices = getSelectionFor(oldMode);
		setSelectionFor(mode, selectedIndices);
	}

	/**
	 * Returns model indices. Table rows go through convertRowIndexToModel because the JXTable may
	 * be sorted or filtered, so with a sort applied view row 0 can be model row 3.
	 */
	private int[] getSelectionFor(ViewMode mode) {
		switch (mode) {

		case DETAILS:
		case ICONS:
			int[] viewRows = detailsView.getSelectedRows();
			int[] modelRows = new int[viewRows.length];
			for (int i = 0; i < viewRows.length; i++) {
				modelRows[i] = detailsView.getTable().convertRowIndexToModel(viewRows[i]);
			}
			return modelRows;
		case LIST:
			return list.getSelectedIndices();
		default:
			throw new IllegalArgumentException("unknown viewmode: " + mode);
		}
	}

	/**
	 * Takes model indices. The list uses them unchanged, while the table converts each one back to
	 * its current view row.
	 */
	private void setSelectionFor(ViewMode mode, int[] selectedIndices) {
		switch (mode) {
		case DETAILS:
		case ICONS:
			ListSelectionModel selectionModel = detailsView.getSelectionModel();
			// Brackets the per-index additions as one adjusting sequence. The details view's
			// earlier selection is cleared first, and model indices are converted to view rows.
			selectionModel.setValueIsAdjusting(true);
			selectionModel.clearSelection();
			for (int index : selectedIndices) {
				int viewIndex = detailsView.getTable().convertRowIndexToView(index);
				selectionModel.addSelectionInterval(viewIndex, viewIndex);
			}
			selectionModel.setValueIsAdjusting(false);
			break;
		case LIST:
			list.setSelectedIndices(selectedIndices);
			break;
		default:
			throw new IllegalArgumentException("unknown viewmode: " + mode);
		}
	}

	/**
	 * Detaches the stored listeners from the view named by the current viewMode. The switch is
	 * reached only when at least one listener is stored, so the first setViewMode call runs while
	 * viewMode is still null.
	 */
	private void removeListeners() {
		ListSelectionListener[] listeners = eventListenerList.getListeners(ListSelectionListener.class);
		for (ListSelectionListener l : listeners) {
			switch (viewMode) {
			case DETAILS:
			case ICONS:
				detailsView.getSelectionModel().removeListSelectionListener(l);
				break;
			case LIST:
				list.removeListSelectionListener(l);
				break;
			}
		}
	}

	/**
	 * Mirror of removeListeners, attaching the stored listeners to the view named by the
	 * now-updated viewMode.
	 */
	private void installListeners() {
		ListSelectionListener[] listeners = eventListenerList.getListeners(ListSelectionListener.class);
		for (ListSelectionListener l : listeners) {
			switch (viewMode) {
			case DETAILS:
			case ICONS:
				detailsView.getSelectionModel().addListSelectionListener(l);
				break;
			case LIST:
				list.addListSelectionListener(l);
				break;
			}
		}
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	/**
	 * The list takes the model directly and the details view takes it through
	 * ListViewModelWrapper, so an edit seen by one view is seen by the other.
	 */
	public void setModel(FileListModel model) {
		list.setModel(model);

		ListViewModel wrapper = new ListViewModelWrapper(model);
		detailsView.setModel(wrapper, true);

		repaint();
	}

	public JListMutable getListView() {
		return list;
	}

	public JXListView getDetailsView() {
		return detailsView;
	}

	public FileListModel getModel() {
		return (FileListModel) list.getModel();
	}

	/**
	 * The listener is stored for later mode switches and also attached to the active view at once.
	 * viewMode is non-null here because the constructor always sets it.
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		eventListenerList.add(ListSelectionListener.class, listener);
		switch (viewMode) {
		case DETAILS:
		case ICONS:
			detailsView.getSelectionModel().addListSelectionListener(listener);
			break;
		case LIST:
			list.addListSelectionListener(listener);
			break;
		}
	}

	/**
	 * Added to both views and not stored, so these stay attached across mode switches without
	 * being re-registered.
	 */
	public void addListMouseListener(MouseListener listener) {
		list.addMouseListener(listener);
		detailsView.addMouseListener(listener);
	}

	public void addListKeyListener(KeyListener listener) {
		list.addKeyListener(listener);
		detailsView.addKeyListener(listener);
	}

	/**
	 * Both views get the same mode, which lets getSelectionMode read it from the list alone.
	 */
	public void setSelectionMode(int selectionMode) {
		list.setSelectionMode(selectionMode);
		detailsView.getTable().setSelectionMode(selectionMode);
	}

	public int getSelectionMode() {
		return list.getSelectionMode();
	}

	public void setEditEnabled(boolean editable) {
		list.setEditEnabled(editable);
		detailsView.getTable().setEditable(editable);
	}

	/**
	 * In the table modes, the first selected view row is converted to a model row and column 0 of
	 * the model is read as the FileSystemObject. Null is returned when nothing is selected.
	 */
	public FileSystemObject getSelectedValue() {
		if (viewMode == ViewMode.LIST) {
			return (FileSystemObject) list.getSelectedValue();
		}

		int rows[] = detailsView.getSelectedRows();
		if (rows.length == 0) {
			return null;
		}
		int row = detailsView.getTable().convertRowIndexToModel(rows[0]);
		return (FileSystemObject) getModel().getValueAt(row, 0);
	}

	public void setContextMenuController(ContextMenuController contextMenuController) {
		this.contextMenuController = contextMenuController;
	}

	/**
	 * In the table modes, each selected view row is mapped to its model row and column 0 is read.
	 * The result follows the table's view order.
	 */
	public List<FileSystemObject> getSelectedValues() {
		List<FileSystemObject> objects = new ArrayList<FileSystemObject>();
		if (viewMode == ViewMode.LIST) {
			Object[] selectedValues = list.getSelectedValues();
			for (Object object : selectedValues) {
				objects.add((FileSystemObject) object);
			}
		} else {
			for (Integer row : detailsView.getSelectedRows()) {
				int modelRow = detailsView.getTable().convertRowIndexToModel(row);
				objects.add((FileSystemObject) getModel().getValueAt(modelRow, 0));
			}
		}
		return objects;
	}

	/**
	 * Command: start editing the value in the given row.
	 * 
	 * @param index
	 */
	protected void editCell(int index) {

		// In LIST mode the row is scrolled into view and selected before editing starts. Focus
		// moves to the editor only if one was created. The table branch edits column 0 of the
		// given row and focuses the editor only when editCellAt reports that editing began.
		if (viewMode == ViewMode.LIST) {
			list.ensureIndexIsVisible(index);
			list.setSelectedIndex(index);
			list.editCellAt(index, new EventObject(list));
			if (list.getEditorComponent() != null) {
				list.getEditorComponent().requestFocusInWindow();
			}
		} else {
			// swingx version
			detailsView.getTable().scrollCellToVisible(index, 0);
			if (detailsView.getTable().editCellAt(index, 0)) {
				detailsView.getTable().getEditorComponent().requestFocusInWindow();
			}
		}
	}

	/**
	 * A null value clears both views. Otherwise both views are selected regardless of the active
	 * mode, and the list also scrolls to the value.
	 */
	public void setSelectedValue(FileSystemObject object) {
		if (object == null) {
			clearSelection();
			return;
		}

		list.setSelectedValue(object, true);
		int index = getModel().indexOf(object);
		detailsView.getSelectionModel().setSelectionInterval(index, index);
	}

	public void clearSelection() {
		list.clearSelection();
		detailsView.getTable().clearSelection();
	}

	/**
	 * max is the last index. For example, 5 items select 0 through 4, and an empty model gives max
	 * = -1.
	 */
	public void selectAll() {
		int max = list.getModel().getSize() - 1;
		list.setSelectionInterval(0, max);
		detailsView.getSelectionModel().setSelectionInterval(0, max);
	}

	/**
	 * One editor serves both views. On the table it is registered as the default editor for cells
	 * of class FileSystemObject.
	 */
	public void setNameCellEditor(FileSystemObjectListCellEditor cellEditor) {
		list.setListCellEditor(cellEditor);
		detailsView.getTable().setDefaultEditor(FileSystemObject.class, cellEditor);
	}

	/**
	 * Adapts FileListModel to SwingX's ListViewModel by forwarding every call unchanged, including
	 * listener registration, so the table listens to the underlying model itself.
	 */
	private static class ListViewModelWrapper implements ListViewModel {
		private final FileListModel model;

		private ListViewModelWrapper(FileListModel model) {
			this.model = model;
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			model.addTableModelListener(l);

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return model.getColumnClass(columnIndex);
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return model.getColumnName(columnIndex);
		}

		@Override
		public String getDisplayValue(int rowIndex, int columnIndex) {
			return model.getDisplayValue(rowIndex, columnIndex);
		}

		@Override
		public ImageIcon getLargeIcon(int rowIndex) {
			return model.getLargeIcon(rowIndex);
		}

		@Override
		public int getRowCount() {
			return model.getRowCount();
		}

		@Override
		public ImageIcon getSmallIcon(int rowIndex) {
			return model.getSmallIcon(rowIndex);
		}

		@Override
		public String getToolTipText(int rowIndex, int columnIndex) {
			return model.getToolTipText(rowIndex, columnIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return model.getValueAt(rowIndex, columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return model.isCellEditable(rowIndex, columnIndex);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			model.removeTableModelListener(l);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			model.setValueAt(value, rowIndex, columnIndex);
		}

	}

	/**
	 * On a right press over the plain list, this selects the clicked cell so the context menu acts
	 * on it. If the cell is already part of the selection, the whole multi-selection is kept. A
	 * press on empty space clears the selection.
	 */
	private MouseAdapter rightMouseSelectionListener = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {
			if (!SwingUtilities.isRightMouseButton(e)) {
				return;
			}

			// locationToIndex returns the nearest cell even for a point past the last one, and -1
			// only for an empty list. The bounds check below separates a real hit from empty
			// space.
			int index = list.locationToIndex(e.getPoint());
			if (index == -1) {
				return;
			}

			Rectangle cellBounds = list.getCellBounds(index, index);
			if (!cellBounds.contains(e.getPoint())) {
				list.setSelectedIndices(new int[] {});
				return;
			}

			int[] selectedIndices = list.getSelectedIndices();
			if (selectedIndices != null && CollectionsUtil.asList(selectedIndices).contains(index)) {
				// already within the selection, do nothing.
				return;
			}

			list.setSelectedIndex(index);
		}

	};

	/**
	 * Runs on release, after rightMouseSelectionListener has adjusted the list selection on press.
	 * It builds the menu from the current selection. Nothing is shown when no controller is set or
	 * the controller returns null. It is attached to both views.
	 */
	private MouseAdapter contextMenuListener = new MouseAdapter() {
		@Override
		public void mouseReleased(MouseEvent e) {
			if (!SwingUtilities.isRightMouseButton(e)) {
				return;
			}
			if (contextMenuController == null) {
				return;
			}
			List<FileSystemObject> selectedValues = getSelectedValues();
			JPopupMenu contextMenu = contextMenuController.getContextMenu(selectedValues);
			if (contextMenu == null) {
				return;
			}
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}

	};

	private void initComponents() {
		setAlignmentX(LEFT_ALIGNMENT);

		this.list = new JListMutable();
		this.list.addMouseListener(rightMouseSelectionListener);
		this.list.addMouseListener(contextMenuListener);
		this.list.setCellRenderer(new FileSystemObjectSelectionListRenderer());

		this.listPane = new JScrollPane();
		this.listPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		this.detailsView = new JXListView();
		this.detailsView.addMouseListener(contextMenuListener);
		JXTable table = this.detailsView.getTable();
		CurrentLocaleService service = ServiceLocator.getService(CurrentLocaleService.class);
		table.setLocale(service.getCurrentLocale());
		// Binding Enter in the table's input map to an action that does nothing replaces the
		// table's own Enter handling.
		Action doNothing = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {

			}
		};
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
		table.getActionMap().put("doNothing", doNothing);

		// The fixed column model supplies the localized headers. Turning off auto-creation stops a
		// model structure change from replacing these columns.
		table.setColumnModel(new FileListColumnModel());
		table.setAutoCreateColumnsFromModel(false);

	}

}
