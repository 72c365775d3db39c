/*
 * Lets the user pick a remote file, downloads it and returns it as an XLocalFile. Callers may set
 * filters, a start location and read-only mode before selectFile; without filters, defaults are
 * built from the component context. Selection and download run on the Swing thread while the
 * caller waits. A locked local copy produces a localized error message and a null result instead
 * of an exception.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.store.local.LocalFileLockedException;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.remote.AssistantRemoteHelper;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.XLocalFileImpl;
import com.norvatro.ooo.assistant.ui.filesystem.filters.FileTypeFilterDeletegateToX;
import com.norvatro.ooo.assistant.ui.filesystem.filters.OpenFileFilterHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

public class XOpenFileDialogImpl extends WeakBase implements XOpenFileDialog {

	private static final Logger logger = Logger.getLogger(XOpenFileDialogImpl.class);
	private final LocalizedDialogHelper localizedDialogHelper= ServiceLocator.getService(LocalizedDialogHelperFactory.class).create();

	private final XComponentContext context;
	private List<FileTypeFilter> filters;
	private String location;
	private boolean readOnly = false;

	public XOpenFileDialogImpl(XComponentContext context) {
		this.context = context;
	}

	@Override
	public void setFilters(PropertyValue[][] filters) {
		// Each call replaces any earlier filters; every row of property values becomes one filter,
		// in the given order.
		this.filters = new ArrayList<FileTypeFilter>();

		for(PropertyValue[] propValArray : filters) {
			PropertyValueSet valueSet = new PropertyValueSet(propValArray);
			this.filters.add(new FileTypeFilterDeletegateToX(valueSet));
		}
	}

	@Override
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public XLocalFile selectFile() throws OOFileSystemException {
		// short pause before the selection dialog is opened
		try {
			Thread.sleep(10);
		} catch (InterruptedException e1) {
		}
		// Default filters are created only on the first selection without set filters, and they
		// are kept for later calls.
		if ( filters == null) {
			filters = OpenFileFilterHelper.createFileFilters( context);
		}

		try {
			LocalFile localFile = SwingUtil.invokeAndWait(new Callable<LocalFile>() {
				@Override
				public LocalFile call() throws Exception {
					// The callable reads the fields when it runs on the Swing thread, using the
					// filters, location and read-only flag in effect at that moment.
					return new AssistantRemoteHelper().selectAndDownloadWorkplaceFile(XOpenFileDialogImpl.this.filters, location, XOpenFileDialogImpl.this.readOnly);
				};
			});

			// A null result from the helper is returned as null without wrapping.
			if(localFile == null){
				return null;
			}
			return new XLocalFileImpl(context, localFile);
		} catch (ExecutionException e) {
			// A lock failure thrown inside the Swing task arrives wrapped in ExecutionException.
			// It is unwrapped here so the user sees the same message and null result as for a
			// direct LocalFileLockedException.
			if(e.getCause() instanceof LocalFileLockedException){
				logger.error(e.getMessage(), e);
				localizedDialogHelper.showMessage("fileopener.error.title", "fileopener.localFileLocked.message",
						DialogHelper.MessageType.ERROR, new Object[]{((LocalFileLockedException)e.getCause()).getFile().getName()});
				return null;
			} else  {
				logger.error(e.getMessage(), e);
				throw new OOFileSystemException(e.getMessage());
			}
		} catch (LocalFileLockedException e) {
			logger.error(e.getMessage(), e);
			localizedDialogHelper.showMessage("fileopener.error.title", "fileopener.localFileLocked.message",
					DialogHelper.MessageType.ERROR, new Object[]{e.getFile().getName()});
			return null;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new OOFileSystemException(e.getMessage());
		}
	}
}
