package com.norvatro.ooo.assistant.ui.filesystem;

import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.ui.filesystem.XFileSystemDialogProvider: creates the
 * dialogs that open Workplace files and publish or export documents to the Workplace.
 */
public interface XFileSystemDialogProvider extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("createOpenFileDialog", 0, 0),
		new MethodTypeInfo("createPublishFileDialog", 1, 0),
		new MethodTypeInfo("createExportFileDialog", 2, 0)
	};

	XOpenFileDialog createOpenFileDialog();

	/**
	 * @param model the document to publish
	 */
	XPublishFileDialog createPublishFileDialog(XModel model);

	/**
	 * @param model the document to export
	 */
	XExportFileDialog createExportFileDialog(XModel model);
}
