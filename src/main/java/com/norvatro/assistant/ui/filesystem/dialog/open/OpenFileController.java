package com.norvatro.assistant.ui.filesystem.dialog.open;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.FileSystemSecurityHelper;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.dialog.filters.FileTypeFilterFactory;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileNameFilterController;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileTypeFilterController;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.TransparentJButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Handles the UI and business logic of a file open dialog.
 * 
 */
public class OpenFileController extends FileSelectionController {

    /**
     * The various names of the Action that opens the selected
     * {@link FileSystemObject}, with their default resource keys.
     * 
     */
    private enum OpenActionName {
	/**
	 * Each constant carries the resource key that is used as the label when no override is set.
	 */
	DEFAULT("filedialog.open"), READ_ONLY("filedialog.open.readOnly"), OPEN_FOLDER(
		"filedialog.openfolder");

	private String defaultKey;

	private OpenActionName(final String defaultKey) {
	    this.defaultKey = defaultKey;
	}
    }

    protected JPanel openPanel;

    private final class OpenAction extends DefaultModifiableAction {

	private Map<OpenActionName, String> nameOverrides = new EnumMap<OpenActionName, String>(
		OpenActionName.class);
	/**
	 * Remembered so that an override added later is applied to the label currently shown.
	 */
	private OpenActionName currentName = OpenActionName.DEFAULT;

	private OpenAction() {
	    super("filedialog.open");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
	    final FileSystemObject fso = OpenFileController.this
		    .getSelectedObject();
	    // With nothing selected, the action does nothing.
	    if (fso == null) {
		return;
	    }

	    /*
	     * Opening files and entering folders are both handled by the
	     * "list action".
	     */
	    OpenFileController.this.performListAction();
	}

	/**
	 * Re-applies the current name so a new override for the visible label takes effect at once.
	 */
	private void setNameOverride(final OpenActionName name,
		final String override) {
	    this.nameOverrides.put(name, override);
	    this.useName(this.currentName);
	}

	private void useName(final OpenActionName name) {
	    this.currentName = name;
	    final String override = this.nameOverrides.get(name);
	    if (override == null) {
		this.setName(name.defaultKey);
	    } else {
		// The key-based name is cleared, then the override is written to the Action's "Name"
		// value, so the text is shown literally instead of being looked up as a resource key.
		this.setName("");
		this.putValue("Name", override);
	    }
	}

    }

    // action fields
    private OpenAction openAction = new OpenAction();
    private DefaultModifiableAction cancelAction = new DefaultModifiableAction(
	    "filedialog.cancel") {
	@Override
	public void actionPerformed(final ActionEvent e) {
	    OpenFileController.this.cancel();
	}

    };

    // listeners
    private FileSystemObjectSelectionListener fileSelectionListener = EDTHelper
	    .createEDTSafeProxy(FileSystemObjectSelectionListener.class,
		    new FileSystemObjectSelectionListener() {
			public void selectionChanged(
				final FileSystemObjectSelectionEvent event) {
			    // Scan the selection to decide whether the open
			    // action is enabled and which name it shows.
			    OpenFileController.this.setOpenReadOnly(false);
			    if (event.getFileSystemObject() == null) {
				OpenFileController.this.openAction
					.setEnabled(false);
			    } else {
				// check whether we can open the File
				final boolean mayView = event
					.getFileSystemObject()
					.hasPermissions(
						new Permission[] { WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW });
				// Enabled only with view permission on the event's object. The checks below may
				// disable it again but never enable it.
				OpenFileController.this.openAction
					.setEnabled(mayView);
				if (OpenFileController.this
					.getSelectedObjects().size() == 1
					&& event.getFileSystemObject() instanceof FileSystemContainerObject) {
				    /*
				     * If the folder is selected and not its
				     * children, label the open button "Open
				     * Folder" to make the user aware of what is
				     * happening.
				     */
				    OpenFileController.this.openAction
					    .useName(OpenActionName.OPEN_FOLDER);
				} else {

				    // Starts from the default name. Any selected file without edit permission
				    // switches both the label and the read-only flag.
				    OpenFileController.this.openAction
					    .useName(OpenActionName.DEFAULT);
				    for (final FileSystemObject fsObject : OpenFileController.this
					    .getSelectedObjects()) {
					if (fsObject instanceof FileSystemFileObject) {
					    if (!FileSystemSecurityHelper
						    .mayEditFileSystemObject(fsObject)) {
						OpenFileController.this.openAction
							.useName(OpenActionName.READ_ONLY);
						OpenFileController.this
							.setOpenReadOnly(true);
					    }
					} else if (fsObject instanceof FileSystemContainerObject) {
					    /*
					     * A folder that is part of a
					     * multiple selection cannot be
					     * opened.
					     */
					    OpenFileController.this.openAction
						    .setEnabled(false);
					    // Stops the scan. The name and the read-only flag keep whatever earlier
					    // entries in the selection set.
					    return;
					}
				    }
				}
			    }
			}
		    });

    // Filter handlers
    private FileTypeFilterController fileTypeFilterHandler;
    private FileNameFilterController fileNameFilterHandler;
    private boolean openReadOnly = false;
    private boolean forceOpenReadOnly;

    /**
     * The filter handlers are created before initOpenComponents because buildFilterArea places
     * their panels. The selection listener is registered last.
     */
    public OpenFileController() {
	super();

	// filter handlers (should exist before filter controllers)
	this.fileTypeFilterHandler = new FileTypeFilterController(this);
	this.fileNameFilterHandler = new FileNameFilterController(this);

	// view components
	this.initOpenComponents();

	// binding
	this.addFileSystemObjectSelectionListener(this.fileSelectionListener);
    }

    /**
     * Sets whether or not the files represented by the current selection will
     * be only viewed (<code>true</code>) or viewed/edited (<code>false</code>)
     * 
     * @param openReadOnly
     *                whether or not to set the view to read-only
     */
    public void setOpenReadOnly(final boolean openReadOnly) {
	this.openReadOnly = openReadOnly;
    }

    /**
     * @return whether or not the files represented by the current selection
     *         will be viewed/edited (<code>false</code>) or only viewed (
     *         <code>true</code>)
     */
    public boolean isOpenReadOnly() {
	// Forcing wins: while read-only is forced, this is true whatever the selection.
	return this.forceOpenReadOnly || this.openReadOnly;
    }

    /**
     * @param force
     *                whether or not files are always opened read only
     */
    public void forceOpenReadOnly(final boolean force) {
	this.forceOpenReadOnly = force;

    }

    /**
     * 
     * @return <code>true</code> if open read only is forced
     */
    public boolean isForcedOpenReadOnly() {
	return this.forceOpenReadOnly;
    }

    public void setOpenActionDefaultName(final String name) {
	this.openAction.setNameOverride(OpenActionName.DEFAULT, name);
    }

    public void setOpenActionReadOnlyName(final String name) {
	this.openAction.setNameOverride(OpenActionName.READ_ONLY, name);
    }

    /**
     * @return The File Type Filter controller
     */
    public FileTypeFilterController getFileTypeController() {
	return this.fileTypeFilterHandler;
    }

    /**
     * @return The File Name controller
     */
    public FileNameFilterController getFileNameController() {
	return this.fileNameFilterHandler;
    }

    /**
     * Stacks the inherited view (filled, 500px wide, at least 200px tall, growing) above the
     * filter and button panel, with a 7px gap between them.
     */
    private void initOpenComponents() {
	final CellConstraints cc = new CellConstraints();
	final FormLayout layout = new FormLayout("f:500px:g", // columns
		"f:200px:g," + // rows
			"7px," + //
			"f:p");//
	final PanelBuilder pb = new PanelBuilder(layout);
	// Uses super.getView() because the override returns openPanel, which is still null at this
	// point.
	pb.add(super.getView(), cc.xy(1, 1));
	pb.add(this.buildOpenPanel(), cc.xy(1, 3));
	this.openPanel = pb.getPanel();
    }

    /**
     * Returns the combined panel built in the constructor, not the inherited view.
     */
    @Override
    public JPanel getView() {
	return this.openPanel;
    }

    /**
     * @return The panel with the filter area and the button bar
     */
    private JPanel buildOpenPanel() {
	final CellConstraints cc = new CellConstraints();
	final FormLayout layout = new FormLayout("r:p:g", // cols
		"p," + // filter area
			"7px," + // spacer
			"p"); // buttons
	final PanelBuilder builder = new PanelBuilder(layout);
	builder.getPanel().setOpaque(false);
	builder.add(this.buildFilterArea(), cc.xy(1, 1,
		CellConstraints.FILL, CellConstraints.TOP));
	builder.add(this.buildButtonBar(), cc.xy(1, 3));
	return builder.getPanel();
    }

    /**
     * @return The area with the file name and file type filters
     */
    private Component buildFilterArea() {
	final CellConstraints cc = new CellConstraints();
	final FormLayout layout = new FormLayout("f:p:g", "p,7px,p");
	final PanelBuilder builder = new PanelBuilder(layout);
	builder.getPanel().setOpaque(false);
	builder.add(this.fileNameFilterHandler.getPanel(), cc.xy(1, 1));
	builder.add(this.fileTypeFilterHandler.getPanel(), cc.xy(1, 3));
	return builder.getPanel();
    }

    private Component buildButtonBar() {
	final ButtonBarBuilder builder = new ButtonBarBuilder();
	builder.getPanel().setOpaque(false);
	builder.addRelatedGap();
	builder.addGridded(new TransparentJButton(this.openAction));
	builder.addRelatedGap();
	builder.addGridded(new TransparentJButton(this.cancelAction));
	return builder.getPanel();
    }

    /**
     * Initializes the filters based on the given collection of file types.
     */
    public void setFileTypes(final Collection<FileType> types) {
	// Null or empty input installs only the no-op filter and selects it.
	if (types != null && !types.isEmpty()) {
	    final FileType[] typeArray;
	    // UNKNOWN is left out of the all-supported filter. It still gets its own filter in the
	    // loop below, which iterates the original collection.
	    if (types.contains(FileType.UNKNOWN)) {
		// Works on a copy so the caller's collection is left unchanged.
		final Collection<FileType> clone = new ArrayList<FileType>(
			types);
		clone.remove(FileType.UNKNOWN);
		typeArray = clone.toArray(new FileType[clone.size()]);
	    } else {
		typeArray = types.toArray(new FileType[types.size()]);
	    }

	    // The all-supported filter is added first and selected. For example, types {A, B} give
	    // three filters: all supported, A and B.
	    final FileTypeFilter allSupportedFilter = FileTypeFilterFactory
		    .createSupportedFilter(typeArray);
	    this.getFileTypeController().addFileTypeFilter(allSupportedFilter);
	    this.getFileTypeController().setCurrentFileTypeFilter(
		    allSupportedFilter);
	    for (final FileType type : types) {
		this.getFileTypeController().addFileTypeFilter(
			FileTypeFilterFactory.createFilter(type));
	    }
	} else {
	    // Add a NOOP filter
	    this.getFileTypeController().addFileTypeFilter(
		    FileTypeFilterFactory.getNoopFilter());
	    this.getFileTypeController().setCurrentFileTypeFilter(
		    FileTypeFilterFactory.getNoopFilter());
	}
    }

}
