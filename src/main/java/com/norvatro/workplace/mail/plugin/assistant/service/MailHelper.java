/*
 * Backs the mail client's two workplace actions with blocking Swing dialogs. Publishing takes two
 * calls: selectWorkplaceLocationForPublication shows a folder chooser and returns a numeric string
 * key for the chosen container, and publishWorkplaceFiles consumes that key, uploads local files
 * into the container and reports which were skipped. Attaching takes one call:
 * downloadWorkplaceFilesToAttach shows a file chooser, copies each chosen file's published version
 * into a temp file and returns names and paths. The dialogs run on the Swing thread through
 * invokeAndWait while the caller waits, and errors in the dialog and transfer steps are shown in a
 * localized error dialog rather than thrown.
 */
package com.norvatro.workplace.mail.plugin.assistant.service;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.afs.api.BreakUploadOperationException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallbackFactory;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilder;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.norvatro.workplace.mail.plugin.assistant.service.util.Sanitizer;
import com.norvatro.workplace.mail.plugin.assistant.tree.PreviousSelection;
import com.norvatro.workplace.mail.plugin.assistant.tree.mail.MailFolderObject;
import com.norvatro.workplace.mail.plugin.assistant.ui.selector.AttachSelectionCallback;
import com.norvatro.workplace.mail.plugin.assistant.ui.selector.MailRootProvider;
import com.norvatro.workplace.mail.plugin.assistant.ui.selector.MailSelectionCallback;
import com.norvatro.workplace.mail.plugin.assistant.ui.util.ImageHelper;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.io.IOUtils;

public class MailHelper {

	private static final Logger logger = Logger.getLogger( MailHelper.class );
	public static final String SERVICE_NAME = "Mail";
	private static final String DOWNLOAD_TEMP_PREFIX = "wpa";

	/**
	 * One provider reused as the root of every publish dialog.
	 */
	private MailRootProvider mailRootProvider = new MailRootProvider();
	/**
	 * Built with the localized noSubject text; it rewrites subject and file name arrays in place.
	 */
	private Sanitizer sanitizer = new Sanitizer( new OsgiDefaultMessages().getString( "noSubject" ) );
	/**
	 * Source of publish keys; it starts at zero, so the first key handed out is "1".
	 */
	private AtomicInteger lastPublishIdentifier = new AtomicInteger();
	/**
	 * Maps each key returned by selectWorkplaceLocationForPublication to its chosen container;
	 * entries are removed only when publishWorkplaceFiles consumes them.
	 */
	private ConcurrentMap<String, FileSystemContainerObject> publishCache
		= new ConcurrentHashMap<String, FileSystemContainerObject>();

	/**
	 * Returns a key for the chosen location, or null when the dialog gives no selection; the
	 * subjects array is sanitized in place along the way, so the caller's array changes too.
	 */
	public String selectWorkplaceLocationForPublication( String[] subjects )
		throws Exception {
		if ( logger.isDebugEnabled() ) {
			logger.debug( "Selecting publish location for " + subjects.length + " message"
					+ (subjects.length == 1 ? "" : "s") );
		}
		FileSystemContainerObject selectedObject = showBlockingLocationSelector( subjects );
		if ( selectedObject != null ) {
			if ( logger.isDebugEnabled() ) {
				logger.debug( "Selected publish location: " + selectedObject );
			}
			// incrementAndGet gives concurrent callers distinct keys, e.g. two selections in a row
			// yield "1" and then "2".
			String identifier = Integer.toString( lastPublishIdentifier.incrementAndGet() );
			publishCache.put( identifier, selectedObject );
			return identifier;
		} else {
			if ( logger.isDebugEnabled() ) {
				logger.debug( "Cancelled publish location selection" );
			}
			return null;
		}
	}

	/**
	 * The key is removed before any upload, so it works once only: a second call with it, or a
	 * call with an unknown key, throws IllegalStateException, and a retry needs a new location
	 * selection.
	 */
	public PublishResult publishWorkplaceFiles( String[] fileNames, String[] localPaths,
			String identifier )
		throws Exception {
		if ( fileNames.length != localPaths.length ) {
			throw new IllegalArgumentException( fileNames.length + " != " + localPaths.length );
		}
		FileSystemContainerObject object = publishCache.remove( identifier );
		if ( object == null ) {
			throw new IllegalStateException( "Identifier " + identifier + " not valid" );
		}
		// File names are rewritten in place, so the names used in the workplace may differ from
		// those passed in.
		sanitizer.sanitizeFileNames( fileNames );
		CreateFileCallbackFactory callbackFactory
			= OsgiServiceLocator
				.getService(CreateFileCallbackFactory.class);
		// The interactive callback is told whether more than one file is being published.
		CreateFileCallback callback = callbackFactory.createInteractive( (fileNames.length > 1),
			null );
		boolean failure = false;
		// Every entry starts as skipped and becomes false only after its content is set, so files
		// never reached stay marked skipped; e.g. with three files where the second gets no
		// created file and the third raises BreakUploadOperationException, the result is [false,
		// true, true].
		boolean[] skipped = new boolean[fileNames.length];
		Arrays.fill( skipped, true );
		try {
			for ( int i = 0; i < fileNames.length; i++ ) {
				if ( logger.isDebugEnabled() ) {
					logger.debug( "Publishing " + localPaths[i] + " to " + fileNames[i] );
				}
				// The local stream is opened before createFile, so a missing local file fails with
				// FileNotFoundException before anything is created in the workplace; it reaches
				// the outer catch and ends the loop.
				FileInputStream is = new FileInputStream( localPaths[i] );
				try {
					FileSystemFileObject createdFile = object.createFile( fileNames[i], callback );
					// A null result means the callback chose not to create this file, so it stays
					// skipped and the loop goes on.
					if ( createdFile != null ) {
						createdFile.setContent( is );
						skipped[i] = false;
						if ( logger.isDebugEnabled() ) {
							logger.debug( "Published file " + createdFile.getIdentifier() );
						}
					} else {
						if ( logger.isDebugEnabled() ) {
							logger.debug( "File publication skipped" );
						}
					}
				} catch ( BreakUploadOperationException e ) {
					if ( logger.isDebugEnabled() ) {
						logger.debug( "File publication aborted" );
					}
					break;
				} finally {
					IOUtils.closeQuietly( is );
				}
			}
		} catch ( Exception e ) {
			failure = true;
			showException( e );
		}
		// Walks up from the selected container so the reported name is that of the enclosing mail
		// folder; if the selection is itself a MailFolderObject, its own name is used.
		while ( !(object instanceof MailFolderObject) ) {
			object = object.getParent();
		}
		return new PublishResult( object.getName(), failure, skipped );
	}

	/**
	 * Returns null when the selector yields no files or any download fails; on success the temp
	 * files are kept and their paths handed to the caller, who then owns them.
	 */
	public DownloadResult downloadWorkplaceFilesToAttach() {
		if ( logger.isDebugEnabled() ) {
			logger.debug( "Selecting files to attach" );
		}
		List<FileSystemFileObject> selectedFiles = showBlockingFileSelector();
		if ( selectedFiles == null ) {
			if ( logger.isDebugEnabled() ) {
				logger.debug( "File selection cancelled or failed" );
			}
			return null;
		}
		// fileObjects records each temp file as soon as it exists, so the failure path can delete
		// it; all arrays are sized to the selection count.
		File[] fileObjects = new File[selectedFiles.size()];
		String[] fileNames = new String[fileObjects.length];
		String[] filePaths = new String[fileObjects.length];
		try {
			int i = 0;
			for ( FileSystemFileObject selectedFile : selectedFiles ) {
				if ( logger.isDebugEnabled() ) {
					logger.debug( "Downloading " + selectedFile.getName() );
				}
				// Null suffix makes File.createTempFile use ".tmp", giving names that start with
				// the wpa prefix.
				File tmpFile = File.createTempFile( DOWNLOAD_TEMP_PREFIX, null );
				fileObjects[i] = tmpFile;
				fileNames[i] = selectedFile.getName();
				filePaths[i] = tmpFile.getAbsolutePath();
				// Reads the content of the file's published version, not any other version.
				InputStream source = selectedFile.getContent( selectedFile.getPublishedVersion()
					.getNumber() );
				try {
					FileOutputStream target = new FileOutputStream( tmpFile );
					try {
						IOUtils.copy( source, target );
						if ( logger.isDebugEnabled() ) {
							logger.debug( "Downloaded " + fileNames[i] + " to " + filePaths[i] );
						}
					} finally {
						IOUtils.closeQuietly( target );
					}
				} finally {
					IOUtils.closeQuietly( source );
				}
				i++;
			}
			if ( logger.isDebugEnabled() ) {
				logger.debug( "Successfully downloaded " + i + " file" + (i == 1 ? "" : "s") );
			}
			return new DownloadResult( fileNames, filePaths );
		} catch ( Exception e ) {
			if ( logger.isDebugEnabled() ) {
				logger.debug( "Download operation failed", e );
			}
			for ( File file : fileObjects ) {
				if ( file != null ) {
					file.delete();
				}
			}
			showException( e );
			return null;
		}
	}

	/**
	 * Always returns true and has no side effects.
	 */
	public boolean test() {
		return true;
	}

	/**
	 * The builder is the shared instance from the locator, so the callback, top component, caption
	 * and root set here replace those of the previous dialog.
	 */
	private FileSystemContainerObject showBlockingLocationSelector( String[] subjects ) {
		sanitizer.sanitizeSubjects( subjects );
		final IMessages messages = new OsgiDefaultMessages().extend( "dialog.publish." );
		final PreviousSelection prevSelection = OsgiServiceLocator.getService(PreviousSelection.class);
		final DirectorySelectorBuilder builder
			= OsgiServiceLocator
				.getService( DirectorySelectorBuilder.class );
		MailSelectionCallback callback = new MailSelectionCallback();
		builder.setSelectionCallback( callback );
		builder.setTopComponent( buildLocationSelectorTopComponent( subjects, messages ) );
		builder.setSelectButtonText( messages.getString( "btn.caption" ) );
		builder.setRootProvider( mailRootProvider );
		try {
			// The selection is read only after invokeAndWait returns, that is after
			// setVisible(true) has returned on the Swing thread.
			SwingUtil.invokeAndWait(new Callable<Void>() {

				public Void call() throws Exception {
					FileSystemContainerObject prevObject = prevSelection.getObject();
					Frame f = JOptionPane.getRootFrame();
					f.setIconImage(ImageHelper.getImage("mail_publish.png"));
					// The dialog opens at the previously chosen path, or with no preset path on
					// first use.
					Dialog dialog = builder.build(f, prevObject == null ? null : prevObject.getPath());
					dialog.setTitle(messages.getString( "title" ));
					dialog.setSize(530, 450);
					SwingUtil.center(dialog);
					dialog.setVisible(true);
					return null;
				}
			});
		} catch ( Exception e ) {
			showException( e );
		}
		FileSystemContainerObject selectedObject = callback.getSelection();
		// Only a real selection is remembered; cancelling keeps the earlier location for the next
		// dialog.
		if (selectedObject != null) {
			prevSelection.setObject(selectedObject);
		}
		return selectedObject;
	}

	/**
	 * With one subject it builds a row of caption and subject with the mail icon, plus the bold
	 * explanation spanning all three columns below; with several, the subjects go into a
	 * 40dlu-high scrolling list whose rows each get the mail icon.
	 */
	private JComponent buildLocationSelectorTopComponent( String[] subjects,
			IMessages messages ) {
		final ImageIcon icon = new ImageIcon( ImageHelper.getImage( "mail_icon.png" ) );
		CellConstraints cc = new CellConstraints();
		JLabel explainLabel = new JLabel( messages.getString( "intro.caption.destination" ) );
		explainLabel.setFont( explainLabel.getFont().deriveFont( Font.BOLD ) );
		final PanelBuilder pb;
		if ( subjects.length == 1 ) {
			FormLayout fl = new FormLayout( "f:p,$lcg,f:p", "f:p,$ug,f:p" );
			pb = new PanelBuilder( fl );
			pb.add( new JLabel( messages.getString( "intro.caption.single" ) ), cc.xy( 1, 1 ) );
			pb.add( new JLabel( subjects[0], icon, SwingConstants.LEADING ), cc.xy( 3, 1 ) );
			pb.add( explainLabel, cc.xyw( 1, 3, 3 ) );
		} else {
			FormLayout fl = new FormLayout( "f:20dlu:g", "f:p,$rg,f:40dlu,$ug,f:p" );
			pb = new PanelBuilder( fl );
			pb.add( new JLabel( messages.getString( "intro.caption.multiple" ) ), cc.xy( 1, 1 ) );
			JList box = new JList( subjects );
			// Gives the read-only list the panel's background so it blends in.
			box.setBackground( UIManager.getColor( "Panel.background" ) );
			box.setCellRenderer( new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent( JList list, Object value, int index,
						boolean isSelected,
						boolean cellHasFocus ) {
					JLabel label = (JLabel) super.getListCellRendererComponent( list, value, index,
						isSelected, cellHasFocus );
					label.setIcon( icon );
					return label;
				}
			} );
			final JScrollPane scrollPane = new JScrollPane( box );
			pb.add( scrollPane, cc.xy( 1, 3 ) );
			pb.add( explainLabel, cc.xy( 1, 5 ) );
		}
		return pb.getPanel();
	}

	/**
	 * Unlike the publish selector, an error here returns null at once; otherwise the callback's
	 * selection is returned, and the caller treats null as cancelled.
	 */
	private List<FileSystemFileObject> showBlockingFileSelector() {
		final FileSelectorBuilder builder
			= OsgiServiceLocator
				.getService( FileSelectorBuilder.class );
		final IMessages messages = new OsgiDefaultMessages().extend( "dialog.attach." );
		AttachSelectionCallback callback = new AttachSelectionCallback();
		builder.setSelectionCallback( callback );
		builder.setSelectButtonText( messages.getString( "btn.caption" ) );
		builder.setTitle( messages.getString( "title" ) );
		builder.setIcon( ImageHelper.getImage( "mail_attach.png" ) );
		try {
			SwingUtil.invokeAndWait( new Callable<Void>() {
				public Void call() throws Exception {
					final Dialog dialog = builder.build();
					SwingUtil.center( dialog );
					dialog.setVisible( true );
					return null;
				}
			} );
		} catch ( Exception e ) {
			showException( e );
			return null;
		}
		return callback.getSelection();
	}

	/**
	 * Looks up the factory and creates a new dialog helper for each error shown.
	 */
	private void showException( Exception e ) {
		OsgiServiceLocator
			.getService(LocalizedDialogHelperFactory.class).create().showError(e);
	}
}
