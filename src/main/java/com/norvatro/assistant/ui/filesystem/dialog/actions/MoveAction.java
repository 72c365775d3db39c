/*
 * Moves the selected file-system objects into a folder that the user picks in a directory selector
 * dialog. isEnabled and requiredPermissions decide whether the action is available.
 * actionPerformed builds the dialog around a top panel from buildTopComponent, and the selection
 * callback moves each chosen object through MoveService, asking first when the target already
 * holds a child of the same name, then refreshes the current folder. The tableModel field links
 * the two halves: buildTopComponent sets it to null for one object or to a checkbox table for
 * several, and select() reads from whichever is present. Texts come from the filedialog.move
 * bundle, which is reloaded on every locale change.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.MoveService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.DialogHelper.MessageType;
import com.norvatro.assistant.ui.api.DialogHelper.OptionReturnType;
import com.norvatro.assistant.ui.api.DialogHelper.OptionType;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.RefreshHelper;
import com.norvatro.assistant.ui.filesystem.api.BuildException;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.assistant.ui.filesystem.dialog.actions.multiple.AbstractMultipleFileSystemAction;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.main.MainFrame;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.SwingUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class MoveAction extends AbstractMultipleFileSystemAction<FileSystemObject> {
	private static final Logger logger = org.apache.log4j.Logger.getLogger(MoveAction.class);
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
	/**
	 * Whether the current failure to read a lock state has already been shown to the user.
	 */
	private boolean lockErrorShown;
	/**
	 * Supplies the current folder and the selection; the dialog title, canSelect and select() all
	 * read the selection from it at the moment they run.
	 */
	private final FileSelectionController controller;
	/**
	 * Holds the checkbox rows of the last dialog built for several objects, or null when the last
	 * dialog showed one object; select() moves only the rows that are still checked.
	 */
	private FileSelectionTableModel tableModel;
	private IMessages moveMessages;

	public MoveAction(final FileSelectionController controller) {
		super(null, null, AssistantImages.AssistantImage.MOVE);
		this.controller = controller;

		// Loads moveMessages in the constructor so that getName and the dialog texts have a bundle
		// from the start.
		localeUpdated();
	}

	@Override
	protected void localeUpdated() {
		super.localeUpdated();
		moveMessages = ApplicationContext.getMessages("filedialog.move");
	}

	@Override
	protected String getDescription(List<FileSystemObject> fileObjects) {
		return getName(fileObjects);
	}
	
	@Override
	protected String getName(List<FileSystemObject> fileObjects) {
		// Exactly one object picks a file or folder caption; any other count, including zero, uses
		// the multiple caption. A single object that is neither a file nor a container raises an
		// exception instead of getting a caption.
		if (fileObjects.size()  == 1) {
			FileSystemObject object = fileObjects.get(0);
			if (object instanceof FileSystemFileObject) {
				return moveMessages.getString("action.file");
			} else if (object instanceof FileSystemContainerObject) {
				return moveMessages.getString("action.folder");
			} else {
				throw new IllegalArgumentException("unsupported class type: " + object.getClass());
			}
		}
		
		return moveMessages.getString("action.multiple");
	}

	private String getDialogTitle() {
		// Makes the same choice as getName, but reads the controller's selection at the time the
		// dialog is built.
		List<FileSystemObject> fileObjects = controller.getSelectedObjects();
		if (fileObjects.size() == 1) {
			FileSystemObject object = fileObjects.get(0);
			if (object instanceof FileSystemFileObject) {
				return moveMessages.getString("dialog.file.title");
			} else if (object instanceof FileSystemContainerObject) {
				return moveMessages.getString("dialog.folder.title");
			} else {
				throw new IllegalArgumentException("unsupported class type: " + object.getClass());
			}
		}

		return moveMessages.getString("dialog.multiple.title");
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		
		// A single object that is a root, a direct child of a root, or locked disables the action
		// for the whole selection, and the first such object ends the loop.
		List<FileSystemObject> fileSystemObjects = getFileSystemObjects();
		boolean lockError = false;
		for (FileSystemObject fso : fileSystemObjects) {
			// roots and their direct children can not be moved
			if ((fso instanceof FileSystemRootObject) || (fso.getParent() instanceof FileSystemRootObject)) {
				return false;
			}

			// locked objects can not be moved
			try {
				if (fso.isLocked()) {
					return false;
				}
			} catch (FileSystemException e) {
				// If the lock state cannot be read, the error is shown once until all lock states
				// are read again, and the object counts as movable.
				logger.error(e.getMessage(), e);
				lockError = true;
				if (!lockErrorShown) {
					lockErrorShown = true;
					localizedDialogHelper.showError(e);
				}
			}
		}
		// The flag is cleared only after a pass in which every lock state was read; a return from
		// inside the loop leaves it unchanged.
		lockErrorShown = lockError;
		
		return true;
	}

	@Override
	public Permission[] requiredPermissions(Class<? extends FileSystemObject> clazz) {
		// A move is checked against the delete permission of the source's type, not an add
		// permission. Any type other than file or container needs none of its own, so the walk
		// over the supertypes (up to FileSystemObject) does not grant through it.
		if (FileSystemFileObject.class.isAssignableFrom(clazz)) {
			return new Permission[] {WorkplacePermission.FILE_DELETE};
		} else if (FileSystemContainerObject.class.isAssignableFrom(clazz)) {
			return new Permission[] {WorkplacePermission.DIRECTORY_DELETE};
		} else {
			return new Permission[0];
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The callback is created before the dialog exists, so it reaches the dialog through this
		// holder, which is filled right after build; overwrite prompts then use the selector
		// dialog as their parent.
		final AtomicReference<Dialog> dialogRef = new AtomicReference<Dialog>();
		DirectorySelectorBuilderFactory directorySelectorBuilderFactory = ServiceLocator.getService(DirectorySelectorBuilderFactory.class);
		DirectorySelectorBuilder builder = directorySelectorBuilderFactory.newDirectorySelectorBuilder();
		builder.setSelectButtonText(moveMessages.getString("dialog.action.move.caption"));
		// Building the top component also sets or clears tableModel, which select() depends on.
		builder.setTopComponent(buildTopComponent());
		builder.setAlwaysOnTop(false);
		builder.setSelectionCallback(new DirectorySelectorBuilder.DirectorySelectionCallback() {
			@Override
			public boolean canSelect(FileSystemContainerObject container) {
				// The folder the controller currently shows is always refused as a target.
				if (container.equals(controller.getCurrentContainer())) {
					return false;
				}
				
				List<FileSystemObject> selectedObjects = controller.getSelectedObjects();
				for (FileSystemObject fileSystemObject : selectedObjects) {
					// Rejects any target that is a selected object itself or anything inside it,
					// found by walking up the target's parents and comparing paths.
					FileSystemObject ancestor = container;
					// For a selected folder /a/b and a target /a/b/c, the walk compares /a/b/c and
					// then /a/b, which matches, so the target is refused; a target /a/bc matches
					// at no step and is allowed.
					while (ancestor != null) {
						if (ancestor.getPath().equals(fileSystemObject.getPath())) {
							return false;
						}
						ancestor = ancestor.getParent();
					}
				}
				return true;
			}

			@Override
            public void cancel() {
            }
			
			@Override
            public void select(FileSystemContainerObject container) {
				List<FileSystemObject> selectedObjects;
				// A null tableModel means the dialog showed one object, so the controller's single
				// selection is moved; otherwise only the rows still checked in the table are
				// moved.
				if (tableModel == null) {
					selectedObjects = Collections.singletonList(controller.getSelectedObject());
				} else {
					selectedObjects = tableModel.getSelectedObjects();
				}
				
				for (FileSystemObject fsObject : selectedObjects) {
					try {
						// A child with the same name in the target triggers a confirmation; any
						// answer other than YES_OK skips just this object, and the loop goes on
						// with the next one.
						FileSystemObject child = container.getChildByName(fsObject.getName());
						if (child != null) {
							DialogHelper.OptionReturnType overwrite = askOverwrite(dialogRef.get(), fsObject, child);
							if (DialogHelper.OptionReturnType.YES_OK != overwrite) {
								continue;
							}
						}
						
						ServiceLocator.getService(MoveService.class).move(fsObject, container, true);

					} catch (FileSystemLockConflictException e) {
						final String titleKey = "filedialog.move.locked.title";
						final Object messageArgs[] = new Object[] { fsObject.getName() };
						final String messageKey;
						if (fsObject instanceof FileSystemContainerObject) {
							messageKey = "filedialog.move.locked.directory.children.message";
						} else {
							messageKey = "filedialog.move.locked.file.message";
						}
						localizedDialogHelper.showMessage(titleKey, messageKey, MessageType.ERROR, messageArgs);

					} catch (FileSystemException e) {
						logger.error(e.getMessage(), e);
						localizedDialogHelper.showError(e);
					}
				}
				
				// The current folder is refreshed once after the loop, whether or not any move
				// succeeded.
				try {
					RefreshHelper.refreshCurrentFolder(controller);
				} catch (FileSystemException e) {
					logger.error(e.getMessage(), e);
					localizedDialogHelper.showError(e);
				}
			}
		});
		
		

		MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(MainFrameBuilder.class);
		MainFrame frame = mainFrameBuilder.getCurrentController().getView();
		try {
			// The selector opens at the current folder's path; its size, title and position are
			// set after build and before it is shown.
			Dialog dialog = builder.build(frame, controller.getCurrentContainer().getPath());
			dialogRef.set(dialog);
			dialog.setSize(515, 450);
			dialog.setTitle(getDialogTitle());
			SwingUtil.center(dialog);			
			dialog.setVisible(true);

		} catch (BuildException ex) {
			localizedDialogHelper.showError(ex);
		}
	}

	/**
	 * Asks only when the source and the existing child are of the same kind: two files get the
	 * detailed file prompt and two folders get the folder prompt. A file meeting a folder, a
	 * folder meeting a file, or any other pairing returns YES_OK without asking, so the move is
	 * attempted.
	 */
	private OptionReturnType askOverwrite(final Component parentComponent, final FileSystemObject source, final FileSystemObject target) throws FileSystemException {
		if (source instanceof FileSystemFileObject) {
			if (target instanceof FileSystemFileObject) {
				return askOverwrite(parentComponent, (FileSystemFileObject) source, (FileSystemFileObject) target);
			}
		} else {
			if (target instanceof FileSystemContainerObject) {
				return askOverwrite(parentComponent, (FileSystemContainerObject) source);
			}
		}
		return OptionReturnType.YES_OK;
	}

	private OptionReturnType askOverwrite(final Component parentComponent, final FileSystemFileObject source, final FileSystemFileObject target) throws FileSystemException {
		// show confirmation dialog
		final String titleKey = "filedialog.move.dialog.overwrite.file.title";
		final String messageKey = "filedialog.move.dialog.overwrite.file.message";
		// The arguments are, in order, the name, then the existing target's size and modification
		// time, then the source's. Sizes come from each file's published version and go through
		// FileUtils.byteCountToDisplaySize, which rounds down to whole units, so 1536 bytes shows
		// as 1 KB.
		final Object[] args = new Object[] {
			source.getName(),
			FileUtils.byteCountToDisplaySize(target.getPublishedVersion().getSize()),
			ApplicationContext.formateDateTime(new Date(target.getLastModified())),
			FileUtils.byteCountToDisplaySize(source.getPublishedVersion().getSize()),
			ApplicationContext.formateDateTime(new Date(source.getLastModified())) };

		return localizedDialogHelper.showConfirmation(parentComponent, titleKey, messageKey, MessageType.QUESTION, OptionType.YES_NO, args);
	}

	private OptionReturnType askOverwrite(final Component parentComponent, final FileSystemContainerObject source) {
		// show confirmation dialog
		final String titleKey = "filedialog.move.dialog.overwrite.folder.title";
		final String messageKey = "filedialog.move.dialog.overwrite.folder.message";
		// Only the source name is passed, because the existing folder was found under that same
		// name.
		final Object[] args = new Object[] { source.getName() };

		return localizedDialogHelper.showConfirmation(parentComponent, titleKey, messageKey, MessageType.QUESTION, OptionType.YES_NO, args);
	}
	
	private JComponent buildTopComponent() {
		List<FileSystemObject> objects = getFileSystemObjects();
		// Exactly one object gets a plain label panel; any other count, zero included, gets the
		// checkbox table.
		if (objects.size() == 1) {
			// drop a table model left over from an earlier multiple selection
			tableModel = null;
			return buildTopComponent(objects.get(0));
		}
		return buildTopComponent(objects);
	}
	
	private JComponent buildTopComponent(FileSystemObject fsObject) {
		
		// Uses three columns (caption, label gap, growing name column) and two rows separated by a
		// unit gap. The bold action label in row three spans all three columns.
		PanelBuilder builder = new PanelBuilder(new FormLayout("p,$lcg,p:g", "p, $ug, p"));

		String objectLabel;
		if (fsObject instanceof FileSystemFileObject) {
			objectLabel = moveMessages.getString("dialog.file.label");
		} else {
			objectLabel = moveMessages.getString("dialog.folder.label");
		}

		builder.add(new JLabel(objectLabel), "1, 1");
		Image icon = ServiceLocator.getService(FileSystemIconProvider.class).getFileSystemObjectIcon(fsObject, Icon.ImageSize.SMALL);
		builder.add(new JLabel(fsObject.getName(), new ImageIcon(icon), SwingConstants.LEADING), "3, 1");

		JLabel infoLabel = new JLabel(moveMessages.getString("dialog.actionLabel"));
		infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD));
		builder.add(infoLabel, "1, 3, 3, 1");
		return builder.getPanel();
	}
	
	private JComponent buildTopComponent(List<FileSystemObject> objects) {
		// Uses one growing column; the table's scroll pane sits in a row fixed at 40dlu, between
		// the caption and the bold action label.
		PanelBuilder builder = new PanelBuilder(new FormLayout("f:20dlu:g", "f:p,$rg,f:40dlu,$ug,f:p"));

		builder.add(new JLabel(moveMessages.getString("dialog.multiple.label")), "1, 1");

		JScrollPane scrollPane = new JScrollPane(buildTable(objects));
		builder.add(scrollPane, "1, 3");

		JLabel infoLabel = new JLabel(moveMessages.getString("dialog.actionLabel"));
		infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD));
		builder.add(infoLabel, "1, 5");
		return builder.getPanel();
	}

	private JTable buildTable(List<FileSystemObject> objects) {
		// Replaces tableModel, so select() reads this table's checkboxes.
		tableModel = new FileSelectionTableModel(objects);
		final JTable table = new JTable(tableModel);
		table.setFont(Fonts.PLAIN_FONT);
		table.setShowGrid(false);
		table.setBackground(UIManager.getColor("Panel.background"));
		table.setTableHeader(null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// A throwaway checkbox supplies its minimum width, and column 0 is pinned to exactly that
		// width by setting the minimum, preferred and maximum widths together.
		JCheckBox test1 = new JCheckBox();
        Dimension minimumSize = test1.getMinimumSize();
        table.getColumnModel().getColumn(0).setMinWidth(minimumSize.width);
        table.getColumnModel().getColumn(0).setPreferredWidth(minimumSize.width);
        table.getColumnModel().getColumn(0).setMaxWidth(minimumSize.width);
        
        // checkbox renderer for the selection column
        table.getColumnModel().getColumn(0).setCellRenderer(new BooleanRenderer());
        
        // Shows each object's name with its small icon instead of the object's string form; an
        // empty cell has no text and no icon. Clearing the border after the superclass call drops
        // the focus border on names.
        table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
			@Override
            public Component getTableCellRendererComponent(
                        JTable table, Object value,
                        boolean isSelected, boolean hasFocus,
                        int row, int column) {
				String name = null;
				javax.swing.Icon icon = null;
				if (value != null) {
					FileSystemObject fsObject = (FileSystemObject) value;
					name = fsObject.getName();
					FileSystemIconProvider iconProvider = ServiceLocator.getService(FileSystemIconProvider.class);
					Image image = iconProvider.getFileSystemObjectIcon(fsObject, Icon.ImageSize.SMALL);
					icon = new ImageIcon(image);
				}
				super.getTableCellRendererComponent(table, name, isSelected, hasFocus, row, column);
				setBorder(null);
				setText(name);
				setIcon(icon);
				return this;
            }
		});
        
        // The name column is not editable, so a click there toggles the row's checkbox in column 0
        // through the model; clicks in column 0 go to the table's own Boolean editor.
        table.addMouseListener(new MouseAdapter () {
			@SuppressWarnings("boxing")
            @Override
            public void mouseClicked(MouseEvent e) {
				int column = table.columnAtPoint(e.getPoint());
				if (column != 1) {
					return;
				}

				int row = table.rowAtPoint(e.getPoint());
				boolean value = (Boolean) tableModel.getValueAt(row, 0);
				tableModel.setValueAt(!value, row, 0);
            }
        });

		return table;
	}
	
	/**
	 * Holds one row per object, with a Boolean check flag in column 0 and the object itself in
	 * column 1. Every row starts checked, so by default all shown objects are moved.
	 */
	private static class FileSelectionTableModel extends DefaultTableModel {

		private FileSelectionTableModel(List<FileSystemObject> fsObjects) {
			setColumnCount(2);
			
			for (FileSystemObject fsObject : fsObjects) {
				addRow(new Object[] {true, fsObject});
			}
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Reporting Boolean for column 0 makes JTable use its checkbox editor for that column.
			if (columnIndex == 0) {
				return Boolean.class;
			}
			
			return super.getColumnClass(columnIndex);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the check column is left editable; column 1 holds the objects themselves.
			if (column == 1) {
				return false;
			}
			return super.isCellEditable(row, column);
		}
		
		/**
		 * Returns the objects of the checked rows in table order; for rows flagged true, false,
		 * true it returns the first and the third object.
		 */
		public List<FileSystemObject> getSelectedObjects() {
			List<FileSystemObject> result = new LinkedList<FileSystemObject>();
			for (int row = 0; row < getRowCount(); row++) {
				boolean selected = (Boolean) getValueAt(row, 0);
				if (selected) {
					result.add((FileSystemObject) getValueAt(row, 1));
				}
			}
			return result;
		}
	}
	

	/**
	 * Renders column 0 as a checkbox in the table's selection or normal colours, with the focus
	 * border only on the focused cell. One instance serves every cell, so each call resets every
	 * property it sets.
	 */
	private static class BooleanRenderer extends JCheckBox implements TableCellRenderer, UIResource {
        /**
         * Replaces the focus highlight border on cells without focus.
         */
        private static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        private BooleanRenderer() {
            super();
            setHorizontalAlignment(JLabel.CENTER);
            setBorderPainted(false);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // A null value shows as unchecked.
            setSelected(value != null && ((Boolean) value).booleanValue());

            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                setBorder(noFocusBorder);
            }

            return this;
        }
    }
}
