/*
 * Publishes the open document to the workplace. publishFile hands a fresh PublishFileHandler to
 * the inherited publish flow, then reads the LocalFile the handler recorded and wraps it in an
 * XLocalFileImpl, or returns null when none was recorded. Within the handler, setFilters must run
 * before showPublishDialog, because the dialog receives the filters field. handleFile saves the
 * document to disk, asks AssistantRemoteHelper to create the workplace file from it, and re-saves
 * to that file's path when the two differ.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.store.local.LocalFileLockedException;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.remote.AssistantRemoteHelper;
import com.norvatro.assistant.remote.PublishFileInfo;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.XLocalFileImpl;
import com.norvatro.ooo.assistant.ui.filesystem.filters.ExtendedOpenOfficeFilter;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilterHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Implementation of an XPublishFileDialog.
 */
public class XPublishFileDialogImpl extends AbstractPublishFileDialog implements XPublishFileDialog {

	private final static Logger logger = Logger.getLogger(XPublishFileDialogImpl.class);

	/**
	 * Obtained through ServiceLocator when the dialog is constructed; the handler uses it for the
	 * locked-file error and the old-format confirmation.
	 */
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.
			getService(LocalizedDialogHelperFactory.class).create();

	/**
	 * @see AbstractPublishFileDialog#AbstractPublishFileDialog(XComponentContext, XModel)
	 */
	public XPublishFileDialogImpl(XComponentContext context, XModel model) {
		super(context, model);
	}

	@Override
	public XLocalFile publishFile() throws OOFileSystemException {
		// A new handler per call, so a LocalFile recorded by an earlier publish cannot be returned
		// again.
		PublishFileHandler handler = new PublishFileHandler();
		publishFile(handler);
		LocalFile localFile = handler.getLocalFile();
		// Null means the handler never recorded a workplace file, and the caller gets null instead
		// of a wrapper.
		if (localFile == null) {
			return null;
		}

		return new XLocalFileImpl(context, localFile);
	}

	protected class PublishFileHandler implements PublishHandler {

		private final AssistantRemoteHelper helper = new AssistantRemoteHelper();

		/**
		 * Written only by handleFile and read through getLocalFile once the publish flow has
		 * returned.
		 */
		private LocalFile localFile;

		private List<ExtendedOpenOfficeFilter> filters;

		@Override
		public void setFilters(List<ExtendedOpenOfficeFilter> filters) {
			// The list is narrowed by OpenOfficeFilterHelper.filterImportExportFilters and then
			// sorted in place by the filters' compareTo, which ExtendedOpenOfficeFilter forwards
			// to its wrapped filter.
			this.filters = OpenOfficeFilterHelper.filterImportExportFilters(filters);
			Collections.sort(this.filters);
		}

		@Override
		public void handleFile(final PublishFileInfo<ExtendedOpenOfficeFilter> fileInfo, XStorable storable) throws Exception {
			String filterName = fileInfo.getFilter().getFilterName();
			PropertyValueSet storeProperties = new PropertyValueSet();
			// Without a filter name no FilterName property is set, and storeToURL and storeAsURL
			// get an empty property list.
			if (filterName != null) {
				storeProperties.setProperty("FilterName", filterName);
			}

			File ooTempFile = null;
			File storeFile;
			try {
				// A document with no location is first stored to a temporary file so
				// createWorkplaceFile has a file to read. deleteOnExit covers the case where the
				// delete below fails.
				if (!storable.hasLocation()) {
					// The suffix has no leading dot, so the temp name simply ends in "oo".
					ooTempFile = File.createTempFile("workplace", "oo");
					ooTempFile.deleteOnExit();
					storable.storeToURL(new FileHelper(context).createOOFilePath(ooTempFile), storeProperties.getPropertyValues());
					storeFile = ooTempFile;
				} else {
					storeFile = new FileHelper(context).getFileForUrl(storable.getLocation());
				}

				localFile = helper.createWorkplaceFile(fileInfo.getFileObject(), storeFile);

				// If createWorkplaceFile returned another path, the document is saved again there
				// with storeAsURL, which also makes that path the document's location; equal
				// absolute paths skip the second save.
				if (!storeFile.getAbsoluteFile().equals(localFile.getAbsoluteFile())) {
					storable.storeAsURL(new FileHelper(context).createOOFilePath(localFile), storeProperties.getPropertyValues());
				}
			} catch (LocalFileLockedException e) {
				// A locked local file is reported in a dialog and not rethrown; any other
				// exception leaves the method after the finally block runs.
				localizedDialogHelper.showError("filedialog.publish.error.title", "filedialog.publish.localFileLocked.message", e);
			} finally {
				// Runs on success and failure alike, so the temp copy never outlives the call
				// unless delete itself fails.
				if (ooTempFile != null) {
					ooTempFile.delete();
				}
			}
		}

		@Override
		public PublishFileInfo<ExtendedOpenOfficeFilter> showPublishDialog(final String proposedName) {
			// The dialog runs on the Swing event thread while this thread blocks until it returns
			// a choice.
			PublishFileInfo<ExtendedOpenOfficeFilter> fileInfo = SwingUtil.invokeAndWaitSilent(new Callable<PublishFileInfo<ExtendedOpenOfficeFilter>>() {
				@Override
				public PublishFileInfo<ExtendedOpenOfficeFilter> call() throws Exception {
					return helper.showPublishDialog(proposedName, filters);
				}
			});

			if (fileInfo == null) {
				return null;
			}

			// For an alien format the user must confirm; answering NO reopens the dialog with the
			// same proposed name through recursion, and any other answer keeps the choice.
			if (fileInfo.getFilter().isAlien()) {
				DialogHelper.OptionReturnType result = localizedDialogHelper.showConfirmation(
						"filedialog.publish.oldType.title",
						"filedialog.publish.oldType.message",
						DialogHelper.MessageType.QUESTION,
						DialogHelper.OptionType.YES_NO,
						new Object[] { fileInfo.getFilter().getDescription() });
				if (result == DialogHelper.OptionReturnType.NO) {
					return showPublishDialog(proposedName);
				}
			}

			return fileInfo;
		}

		public LocalFile getLocalFile() {
			return localFile;
		}
	}
}
