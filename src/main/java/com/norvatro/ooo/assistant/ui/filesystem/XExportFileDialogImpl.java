/*
 * Exports the current document to the remote store in a format the user picks. It plugs an
 * ExportFileHandler into the shared publish flow. The handler keeps only export filters, with PDF
 * export sorted first, and shows the remote publish dialog on the Swing thread. It then stores the
 * document to a temporary file with the chosen filter and uploads that file.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.assistant.remote.AssistantRemoteHelper;
import com.norvatro.assistant.remote.PublishFileInfo;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.ui.filesystem.filters.ExtendedOpenOfficeFilter;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilterHelper;
import com.norvatro.swing.SwingUtil;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class XExportFileDialogImpl extends AbstractPublishFileDialog
		implements XExportFileDialog {

	static final Logger logger = Logger.getLogger(XExportFileDialogImpl.class);

	public XExportFileDialogImpl(XComponentContext context, XModel xModel) {
		super(context, xModel);
		if (logger.isDebugEnabled()) {
			logger.debug("PropValSet:"+new PropertyValueSet(xModel.getArgs()));
		}
	}

	@Override
	public void exportFile() throws OOFileSystemException {
		publishFile(new ExportFileHandler(new AssistantRemoteHelper()));
	}

	private class ExportFileHandler implements
			PublishHandler {

		private final AssistantRemoteHelper helper;
		private List<ExtendedOpenOfficeFilter> filters;

		public ExportFileHandler(AssistantRemoteHelper helper) {
			this.helper = helper;
		}

		@Override
		public void setFilters(List<ExtendedOpenOfficeFilter> filters) {
			// The export-only list is sorted and kept for showPublishDialog, so setFilters has to
			// run before the dialog is shown, as publishFile does.
			this.filters =  OpenOfficeFilterHelper.filterExportOnlyFilters(filters);
			Collections.sort(this.filters, new Comparator<ExtendedOpenOfficeFilter>() {

				@Override
				public int compare(ExtendedOpenOfficeFilter o1,
						ExtendedOpenOfficeFilter o2) {
					// Filters whose name ends in pdf_Export sort ahead of the others; the rest use
					// the filters' own ordering.
					if(o1.getFilterName().endsWith("pdf_Export")){
						return -1;
					}
					if(o2.getFilterName().endsWith("pdf_Export")){
						return 1;
					}
					return o1.compareTo(o2);
				}
			});
		}

		@Override
		public void handleFile(PublishFileInfo<ExtendedOpenOfficeFilter> publishFileInfo, XStorable model) throws Exception {
			String filtername = publishFileInfo.getFilter().getFilterName();

			// Create temporary file
			File ooTempFile = File.createTempFile("workplace", "oo");
			// deleteOnExit still removes the file at JVM exit if the explicit delete below
			// fails.
			ooTempFile.deleteOnExit();
			try {
				PropertyValueSet propertyValueSet = new PropertyValueSet();
				// Without a filter name, the document is stored with an empty property list and no
				// FilterName.
				if (filtername != null) {
					propertyValueSet.setProperty("FilterName", filtername);
				}
				// The temp file's path is turned into an office file URL and the document is
				// written there; only after that is the file uploaded to the chosen remote object.
				model.storeToURL((new FileHelper(context)).createOOFilePath(ooTempFile),
						propertyValueSet.getPropertyValues());
				helper.exportFile(publishFileInfo.getFileObject(), ooTempFile);
			} finally {
				// The temp file is removed after the upload or after any failure, because it only
				// carries the copy for the upload.
				ooTempFile.delete();
			}
		}

		@Override
		public PublishFileInfo<ExtendedOpenOfficeFilter> showPublishDialog(final String proposedFilename) {
			// The remote dialog runs on the Swing event thread while this call waits, and its
			// PublishFileInfo is handed back to the publish flow.
			return SwingUtil
					.invokeAndWaitSilent(new Callable<PublishFileInfo<ExtendedOpenOfficeFilter>>() {

						@Override
						public PublishFileInfo<ExtendedOpenOfficeFilter> call() throws Exception {
							return helper.showPublishDialog(proposedFilename, filters);
						}
					});
		}
	}
}
