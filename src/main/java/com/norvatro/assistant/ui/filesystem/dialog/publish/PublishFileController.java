package com.norvatro.assistant.ui.filesystem.dialog.publish;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.util.FileSystemUtil;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileNameController;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileTypeFilterController;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.TransparentJButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Controller for a new 'publishing file dialog'.
 * 
 */
public class PublishFileController extends FileSelectionController {

    private final static Logger logger = Logger
	    .getLogger(PublishFileController.class);
    
    //-- services --//
    private final DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    
    //-- sub controllers --//
    private FileTypeFilterController fileTypeController;
    private JPanel publishPanel;
    private FileNameController fileNameController;
    
    private DefaultModifiableAction publishAction = new DefaultModifiableAction(
	    "filedialog.publish") {

	@Override
	public void actionPerformed(ActionEvent ae) {
	    // never proceed when this action is disabled.
	    if (!isEnabled())
		return;

	    FileSystemObject fso = getSelectedObject();
	    if (fso == null) {
		
		//-- scenario 1: publish action while no file was selected in the table --//

		String nameText = fileNameController.getNameText();

		// do nothing when the name is an empty string
		if ("".equals(nameText)) {
		    // An empty name ends the action silently, before the type controller sees it.
		    return;
		}

		// check if the field name contains a name that is equal to
		// a name of an existing file or directory.
		FileSystemObject child = null;
		
		// The existence lookup, the identifier check and file creation all use the name returned
		// by the type controller, not the raw typed text. The empty check above runs on the raw
		// text.
		nameText = fileTypeController.createFileName(nameText);
		
		try {
		    child = getCurrentContainer().getChildByName(nameText);
		} catch (FileSystemException e) {
		    logger.error(e.getMessage(), e);
		    dialogHelper.showError(publishPanel, e);
		    return;
		}

		// An existing folder with that name is an error. An existing file goes through the
		// overwrite checks and confirmation instead of being created again.
		if (child != null) {
		    if (child instanceof FileSystemContainerObject) {
			localizedDialogHelper.showMessage(publishPanel,
				"filedialog.publish.alreadyExists.title",
				"filedialog.publish.alreadyExists.message",
				DialogHelper.MessageType.ERROR, new Object[] { child
					.getName() });
		    } else {
			selectWhenPossible((FileSystemFileObject) child);
		    }
		    
		} else if (!FileSystemUtil.isValidIdentifier(nameText)) {
		    
		    localizedDialogHelper.showMessage(publishPanel,
			    "filedialog.publish.invalidName.title",
			    "filedialog.publish.invalidName.message",
			    DialogHelper.MessageType.ERROR, new Object[] { nameText });
		    
		} else {
		    //-- The publish action was executed, a name was entered and there isn't existing child with the same name in the current container --//
		    
		    // open
		    if (!"".equals(nameText)) {
			
			try {
			    FileSystemFileObject newFile = getCurrentContainer().createFile(nameText);
			    
			    // The new file is selected before the open event is fired, so selection and opened
			    // file agree.
			    setSelected(newFile);
			    
			    fireOpenAction(newFile);
			    
			} catch (FileSystemException e) {
			    logger.error(e.getMessage(), e);
			    
			    localizedDialogHelper.showError(publishPanel,
				    "filedialog.publish.error.title",
				    "filedialog.publish.error.message", e,
				    new Object[] { nameText });
			}
		    }
		}
		
	    } else if (fso instanceof FileSystemFileObject){
			
		//-- scenario 2: publish action while existing file from the table was selected --//
		selectWhenPossible((FileSystemFileObject) fso);
		
	    } else {
		//-- scenario 3: publish action while existing container from the table was selected --//
		 performListAction();
	    }
	}

	/** Selects and opens the given file, if it may be overwritten. */
	private void selectWhenPossible(FileSystemFileObject file) {
	    // When this is false the user has already been shown a reason or declined; nothing is
	    // selected or opened.
	    if (canOverwriteExistingFile(file)) {
		setSelected(file);

		fireOpenAction(file);
	    }
	}
    };

    private DefaultModifiableAction cancelAction = new DefaultModifiableAction(
	    "filedialog.cancel") {

	// The name is cleared so a reused controller does not start with the cancelled name.
	@Override
	public void actionPerformed(ActionEvent ae) {
	    // clean up the fields
	    fileNameController.setNameText("");

	    // cancel the dialog
	    cancel();
	}
    };

    /**
     * The callbacks change Swing action state, so the listener is wrapped in an EDT-safe proxy.
     */
    private FileSystemObjectSelectionListener fileSelectionListener = EDTHelper
	    .createEDTSafeProxy(FileSystemObjectSelectionListener.class,
		    new FileSystemObjectSelectionListener() {

			public void selectionChanged(
				FileSystemObjectSelectionEvent event) {

			    FileSystemObject selectedObject = event
				    .getFileSystemObject();

			    // The label is reset on every selection change, so moving from a folder back to a
			    // file or to no selection restores the publish label.
			    publishAction.setName("filedialog.publish");

			    if (selectedObject == null) {
				// With nothing selected, the action depends only on a non-empty name and FILE_ADD
				// on the current folder.
				publishAction
					.setEnabled(canPublishInCurrentDir());
			    } else if (selectedObject instanceof FileSystemContainerObject) {
				// switch action to open folder when the selected object is a container.
				publishAction.setName("filedialog.openfolder");

				// enable the action when the user has the right
				// permission on the selected container
				publishAction
					.setEnabled(selectedObject
						.hasPermissions(new Permission[] { WorkplacePermission.FILE_ADD }));
			    } else {//-- it is a file --//
				// enable the publish action when the user has
				// the right permission on the selected document
				publishAction
					.setEnabled(selectedObject
						.hasPermissions(new Permission[] { WorkplacePermission.FILE_CONTENTS_EDIT }));
			    }
			}
		    });
	    
    private KeyListener nameFieldKeyListener = new KeyAdapter() {
	@Override
	public void keyReleased(KeyEvent e) {
	    // Every key release clears the table selection, so a later publish uses the typed name
	    // (scenario 1) instead of a previously selected row.
	    fireFileNameChanged();
	}
    };
	public PublishFileController() {

	// The action starts disabled; only the selection, open and name listeners enable it.
	publishAction.setEnabled(false);

	// Both sub controllers must exist before initComponents, which places their panels, and before
	// the name field listeners are added.
	fileTypeController = new FileTypeFilterController(this);
	fileNameController = new FileNameController(this);
	
	// initialize the gui components
	initComponents();


	// add to the listener to the selection listener of the file table
	addFileSystemObjectSelectionListener(fileSelectionListener);

	addFileSystemObjectOpenListener(new FileSystemObjectOpenListener() {

	    public void openFileSystemObject(FileSystemObjectOpenEvent event) {
		// After navigating into a folder, the enabled state is recomputed against the new current
		// folder.
		if (event.getFileSystemObject() instanceof FileSystemContainerObject)
		    publishAction.setEnabled(canPublishInCurrentDir());
	    }
	});
	
	//-- add listeners to the file name field --//
	fileNameController.addNameFieldKeyListener(nameFieldKeyListener);
	// Pressing Enter in the name field runs the same publish action. actionPerformed checks
	// isEnabled itself rather than relying on the button state.
	fileNameController.addNameFieldActionListener(publishAction);
	
    }
	
	public void setFileName(String name) {
		fileNameController.setNameText(name);
		fireFileNameChanged();
	}
	
	/** Launch updates of all depending components when the name of the file was modified outside of this controller */
	public void fireFileNameChanged() {
		// The selection is cleared so the action state and a later publish follow the typed name.
		setSelected(null);

		publishAction.setEnabled(canPublishInCurrentDir());	
	}
	
	private void initComponents() {

		CellConstraints cc = new CellConstraints();
		
		// One column of at least 500px that grows. Rows: browser (at least 200px, growing), a 7px
		// gap, then the control area at preferred height.
		FormLayout layout = new FormLayout("f:500px:g","f:200px:g,7px,f:p");
		
		PanelBuilder pb = new PanelBuilder(layout);
		
		// super.getView() is required here: getView() is overridden to return publishPanel, which
		// is still null while this method runs.
		pb.add(super.getView(),cc.xy(1,1));
		pb.add(buildControlArea(),cc.xy(1,3));
		
		publishPanel = pb.getPanel();
		
	}
	
	public FileTypeFilterController getFileTypeController() {
		return fileTypeController;
	}
	
	public JPanel getPublishPanel() {
		return publishPanel;
	}
	
	/**
	 * The dialog shows the whole publish panel, with name, type filter and buttons, around the
	 * inherited browser view.
	 */
	@Override
	public JPanel getView() {
		return getPublishPanel();
	}

	private JPanel buildControlArea() {
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout("p:g","p,7px,p");
		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.getPanel().setOpaque(false);
		builder.add(buildFilterArea(),cc.xy(1,1,CellConstraints.FILL,CellConstraints.TOP));
		builder.add(buildButtonBar(),cc.xy(1,3,CellConstraints.RIGHT,CellConstraints.TOP));
		
		return builder.getPanel();
	}
	
	private Component buildFilterArea() {
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout("f:p:g","p,7px,p");
		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.getPanel().setOpaque(false);
		builder.add(fileNameController.getPanel(),cc.xy(1,1));
		builder.add(fileTypeController.getPanel(),cc.xy(1,3));
		
		return builder.getPanel();
	}
	
	private Component buildButtonBar() {
		
	    ButtonBarBuilder builder = new ButtonBarBuilder();
		
		builder.getPanel().setOpaque(false);
		
		builder.addRelatedGap();
		builder.addGridded(new TransparentJButton(publishAction));
		
		builder.addRelatedGap();
		builder.addGridded(new TransparentJButton(cancelAction));

		return builder.getPanel();
	}
    
    private boolean canPublishInCurrentDir() {

	FileSystemContainerObject currentContainer = getCurrentContainer();
	if (currentContainer == null)
	    return false;
	else {
	    return (!fileNameController.getNameText().equals(""))
		    && (currentContainer
			    .hasPermissions(new Permission[] { WorkplacePermission.FILE_ADD }));
	}
    }

    /**
     * For files, opening runs the overwrite checks, which may show dialogs or ask for
     * confirmation; folders use the inherited rule.
     */
    @Override
    protected boolean canOpen(FileSystemObject fileSystemObject) {
    	
    	if (fileSystemObject instanceof FileSystemFileObject) {
    		return canOverwriteExistingFile((FileSystemFileObject)fileSystemObject);
    	}
    	
	return super.canOpen(fileSystemObject);
	
    }

	/**
	 * Check if the specified file can be overwritten. If not, it
	 * shows a dialog to inform the user. The user is warned when:
	 * <ul>
	 * <li>the file is locked</li>
	 * <li>the file is read-only</li>
	 * </ul>
	 * Otherwise the user is asked to confirm overwriting the existing file.
	 */
	private boolean canOverwriteExistingFile(FileSystemFileObject file) {

		try {
	    	
			FileSystemCacheManager cacheManager = ServiceLocator.getService(FileSystemCacheManager.class);
			// The cache entry is purged first so that isLocked and isReadOnly are not answered
			// from cached state.
			cacheManager.purge(file);
			
		if (file.isLocked()) {
		    // The message distinguishes a lock held by the current user from one held by someone
		    // else; both refuse the overwrite.
		    if (file.isLockedByCurrentUser()) {
			localizedDialogHelper
				.showMessage(
					publishPanel,
					"filedialog.publish.locked.title",
					"filedialog.publish.locked.byCurrentUser.message",
					DialogHelper.MessageType.ERROR,
					new Object[] { file.getName() });
		    } else {
			localizedDialogHelper.showMessage(publishPanel,
				"filedialog.publish.locked.title",
				"filedialog.publish.locked.message",
				DialogHelper.MessageType.ERROR, new Object[] { file.getName() });
		    }
		    return false;
		} else if (file.isReadOnly()) {
		    localizedDialogHelper.showMessage(publishPanel,
			    "filedialog.publish.readonly.title",
			    "filedialog.publish.readonly.message",
			    DialogHelper.MessageType.ERROR,
			    new Object[] { file.getName() });
		    return false;
		}

	    } catch (FileSystemException e) {
		logger.error(e.getMessage(), e);
		dialogHelper.showError(publishPanel, e);
		// Any file system error during the checks refuses the overwrite after reporting it.
		return false;
	    }

	    // confirmation for overriding
	    DialogHelper.OptionReturnType returnType = localizedDialogHelper
		    .showConfirmation(
			    publishPanel,
			    "filedialog.publish.overwrite.title",
			    "filedialog.publish.overwrite.message",
			    DialogHelper.MessageType.QUESTION,
			    DialogHelper.OptionType.YES_NO, new Object[] { file
				    .getName() });

	    // Only an explicit YES_OK allows overwriting. NO, or closing the confirmation, returns
	    // false.
	    if (returnType == DialogHelper.OptionReturnType.YES_OK)
		return true;
	    else
		return false;
	}
	
}
