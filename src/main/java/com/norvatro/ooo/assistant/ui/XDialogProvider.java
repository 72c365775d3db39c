package com.norvatro.ooo.assistant.ui;

import com.norvatro.ooo.assistant.ui.filesystem.XFileSystemDialogProvider;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.ui.XDialogProvider: the assistant's dialogs that the
 * extension may open.
 */
public interface XDialogProvider extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getFileSystemDialogProvider", 0, 0)
	};

	XFileSystemDialogProvider getFileSystemDialogProvider();
}
