/*
 * Factory for the file-system dialogs. Each open, publish or export dialog gets the shared
 * component context, and publish and export dialogs also get the document model to act on. A new
 * dialog object is created on every call.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

import org.apache.log4j.Logger;

public class XFileSystemDialogProviderImpl extends WeakBase implements XFileSystemDialogProvider {

	private static final Logger logger = Logger.getLogger(XFileSystemDialogProviderImpl.class);
	private final XComponentContext context;

	public XFileSystemDialogProviderImpl(XComponentContext context) {
		this.context = context;
	}

	@Override
	public XOpenFileDialog createOpenFileDialog(){
		return new XOpenFileDialogImpl(context);
	}

	@Override
	public XPublishFileDialog createPublishFileDialog(XModel model) {
		return new XPublishFileDialogImpl(context,model);
	}

	@Override
	public XExportFileDialog createExportFileDialog(XModel model) {
		return new XExportFileDialogImpl(context, model);
	}

}
