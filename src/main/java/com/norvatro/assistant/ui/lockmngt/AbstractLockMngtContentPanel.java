/*
 * Builds a lock-management panel stacking a header naming the current user, a refresh icon, a file
 * list, a progress bar, a subclass-supplied detail panel and an optional subclass-supplied
 * southern section. When the list selection settles, each selected entry is paired with its local
 * working copy and change listeners are told. Clicking the refresh icon fires an action event with
 * the command "refresh". Change and action listeners share JComponent's listenerList, keyed by
 * listener class. Callers fill the list through setModel and drive the progress bar and detail
 * panel through the setters.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.api.FileListModel;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFileList;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

public abstract class AbstractLockMngtContentPanel extends JPanel {
	public static final String REFRESH_ACTION = "refresh";

	private static final Logger logger = Logger.getLogger(AbstractLockMngtContentPanel.class);

	protected final ApplicationContext context;

	protected IMessages messages = ApplicationContext.getMessages();

	private DefaultFileList files;

	/**
	 * Rebuilt on every settled selection change; the LinkedHashMap keeps entries in the order the
	 * list returns them.
	 */
	private Map<FileSystemFileObject, LocalFile> selectedFiles = new LinkedHashMap<FileSystemFileObject, LocalFile>();

	private JProgressBar progressBar;

	private LockDetailPanel lockDetailPanel;

	/**
	 * initComponents calls the overridable builders before any subclass constructor body or
	 * subclass field initialiser runs, so overrides must not depend on subclass state; this
	 * class's own listener fields are already set.
	 */
	public AbstractLockMngtContentPanel(ApplicationContext context) {
		this.context = context;

		initComponents();
	}

	public void setProgressVisible(boolean visible) {
		progressBar.setVisible(visible);
	}

	/**
	 * Values outside 0..100 are forced into range by the bar, but the text is formatted from the
	 * raw number.
	 */
	public void setProgress(int progress) {
		String progressString = ApplicationContext.getResourceBundle()
				.getString("dialog.lockmgt.progress");
		progressBar.setString(MessageFormat.format(progressString, progress));
		progressBar.setValue(progress);
	}

	public Map<FileSystemFileObject, LocalFile> getSelectedFiles() {
		// Read-only view, so later selection changes show through it.
		return Collections.unmodifiableMap(selectedFiles);
	}

	// ////////////////////////////////////////////////////////////////////////
	// CHANGE LISTENERS
	// ////////////////////////////////////////////////////////////////////////
	public void addSelectionChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeSelectionChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	private void fireSelectionChange() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ACTION LISTENERS
	// ////////////////////////////////////////////////////////////////////////
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	private void fireActionPerformed(String actionCommand) {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}

	public void setModel(FileListModel model) {
		files.setModel(model);
	}

	public void setDetailFile(FileSystemFileObject fsfo, LocalFile file) {
		lockDetailPanel.setFile(fsfo, file);
	}

	private void initComponents() {
		// Odd rows hold content: 1 header, 3 refresh icon, 5 file list (the only growing row), 7
		// progress bar, 9 detail panel, 11 southern section; even rows are gaps.
		FormLayout layout = new FormLayout("fill:100px:grow(1.0)", // columns
				// rows
				"p, 2dlu, p, 7dlu, f:p:g, 4dlu, p, 7dlu, p, 7dlu, p");
		PanelBuilder builder = new PanelBuilder(layout, this);
		builder.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		builder.setBorder(Borders.DLU2_BORDER);

		// CREATE UI COMPONENTS
		Component progressBar = createProgressBar();
		initFilesList();
		lockDetailPanel = buildLockDetailPanel();

		builder.add(new JLabel(messages.getString("dialog.lockmgt.header",
				new Object[] { context.getUser().getDisplayName() })), cc.rc(1, 1));

		JLabel refresh = new JLabel(new ImageIcon(AssistantImages.AssistantImage.REFRESH.getImage()));
		refresh.setToolTipText(messages.getString("general.refreshOverview", new Object[0]));
		refresh.addMouseListener(refreshListener);
		// "d, l" keeps default vertical alignment and left-aligns the icon instead of stretching
		// it across the column.
		builder.add(refresh, cc.rc(3, 1, "d, l"));
		
		
		builder.add(files, cc.rc(5, 1));
		// The local progressBar is the same instance createProgressBar stored in the field.
		builder.add(progressBar, cc.rc(7, 1));
		builder.add(lockDetailPanel, cc.rc(9, 1));

		JPanel southernSection = buildSouthernSection();
		// A null section leaves row 11 empty.
		if (southernSection != null) {
			builder.add(southernSection, cc.rc(11, 1));
		}
	}

	protected JPanel buildSouthernSection() {
		return null;
	}

	protected abstract LockDetailPanel buildLockDetailPanel();

	private void initFilesList() {
		files = new DefaultFileList();
		files.addListSelectionListener(selectionListener);
		// Requests single selection on the list.
		files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private Component createProgressBar() {
		progressBar = new JProgressBar();
		progressBar.setMaximum(100);
		progressBar.setMinimum(0);
		progressBar.setOpaque(false);
		progressBar.setStringPainted(true);
		return progressBar;
	}

	private ListSelectionListener selectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// Skips intermediate events while a selection is being dragged, so the map is rebuilt
			// once per settled selection.
			if (e.getValueIsAdjusting()) {
				return;
			}

			// Cleared first so an empty selection still yields an empty map and a notification.
			selectedFiles.clear();
			for (FileSystemObject value : files.getSelectedValues()) {
				LocalStore localStore = ServiceLocator.getService(FileSystemServiceLocator.class).getLocalStore();
				try {
					// Assumes every selected entry is a file object; any other entry throws
					// ClassCastException, which this catch does not handle.
					FileSystemFileObject file = (FileSystemFileObject) value;
					selectedFiles.put(file, localStore.getWorkingCopy(file, false));
				}
				catch (FileSystemException ex) {
					// The failing file is left out of the map, the loop continues, and listeners
					// are still notified.
					logger.error(ex, ex);
				}
			}

			fireSelectionChange();
		}
	};
	
	private MouseListener refreshListener = new MouseInputAdapter(){
		@Override
		public void mouseClicked(MouseEvent e) {
			// Any click, with any button, fires the refresh command.
			fireActionPerformed(REFRESH_ACTION);
		}
	};
}
