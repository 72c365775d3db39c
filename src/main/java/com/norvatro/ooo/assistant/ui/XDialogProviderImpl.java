/*
 * Entry point for UI dialogs; it holds one file-system dialog provider built from the given
 * component context and returns that same instance on every request.
 */
package com.norvatro.ooo.assistant.ui;

import com.norvatro.ooo.assistant.ui.filesystem.XFileSystemDialogProvider;
import com.norvatro.ooo.assistant.ui.filesystem.XFileSystemDialogProviderImpl;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

public class XDialogProviderImpl extends WeakBase implements XDialogProvider {

	private final XFileSystemDialogProvider fileSystemDialogProvider;

	public XDialogProviderImpl(XComponentContext context) {
		fileSystemDialogProvider = new XFileSystemDialogProviderImpl(context);
	}

	@Override
	public XFileSystemDialogProvider getFileSystemDialogProvider() {
		return fileSystemDialogProvider;
	}

}
