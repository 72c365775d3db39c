/*
 * Shared flow for dialogs that write the current office document to a remote location. publishFile
 * detects the document's service, converts that service's filters into ExtendedOpenOfficeFilter
 * objects and passes them to a PublishHandler. It then proposes the document title as the name and
 * shows the handler's dialog. When the dialog returns a result, the handler stores the document.
 * Subclasses supply the handler and use the kept model and context.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.assistant.remote.PublishFileInfo;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.ui.filesystem.filters.ExtendedOpenOfficeFilter;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.filesystem.filter.FilterDetection;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilter;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AbstractPublishFileDialog extends WeakBase {

	private static final Logger logger = Logger.getLogger(AbstractPublishFileDialog.class);

	/**
	 * publishFile calls setFilters first, then showPublishDialog, and calls handleFile only when
	 * the dialog returned a non-null result.
	 */
	protected interface PublishHandler {

		public void setFilters(List<ExtendedOpenOfficeFilter> filters);
		public void handleFile(PublishFileInfo<ExtendedOpenOfficeFilter> publishFileInfo, XStorable model) throws Exception;
		public PublishFileInfo<ExtendedOpenOfficeFilter> showPublishDialog(String proposedFilename);
	}

	protected final XModel model;
	protected final XComponentContext context;

	public AbstractPublishFileDialog(XComponentContext context, XModel model) {
		this.model = model;
		this.context = context;
	}

	protected void publishFile(PublishHandler publishHandler) throws OOFileSystemException {
		// The storable view of the model is what handleFile receives for writing the document out.
		XStorable storable = UnoRuntime.queryInterface(XStorable.class, model);

		FilterDetection filterDetection = new FilterDetection(context);
		try {
			String documentService = filterDetection.detectDocumentService(model);
			if(logger.isDebugEnabled()){
				logger.debug("Detected document service: "+documentService);
			}
			ArrayList<ExtendedOpenOfficeFilter> filters = new ArrayList<ExtendedOpenOfficeFilter>();
			for(Object filter : filterDetection.getFiltersForService(documentService)){
				filters.add(new ExtendedOpenOfficeFilter((OpenOfficeFilter)filter));
			}
			publishHandler.setFilters(filters);
		} catch(Exception e){
			throw new OOFileSystemException(e.getMessage());
		}

		PropertyValueSet propValSet = new PropertyValueSet(model.getArgs());

		String proposedName =  propValSet.findStringByName("Title");
		// A document without a Title argument gets an empty proposed name instead of null.
		if (proposedName == null) {
			proposedName = "";
		}


		PublishFileInfo<ExtendedOpenOfficeFilter> publishFileInfo = publishHandler.showPublishDialog(proposedName);

		// A null result ends the flow quietly, without calling handleFile or raising an error.
		if (publishFileInfo == null) {
			return;
		}

		try {
			publishHandler.handleFile(publishFileInfo, storable);
		} catch (Exception e) {
			logger.error(e,e);
			throw new OOFileSystemException(e.getMessage());
		}
	}
}
