package com.norvatro.ooo.assistant;

import com.norvatro.ooo.assistant.files.XFileManager;
import com.norvatro.ooo.assistant.ui.XDialogProvider;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO interface com.norvatro.ooo.assistant.XAssistant: the running Workplace Assistant as the
 * OpenOffice.org extension sees it. The assistant registers one in theAssistantRegistry; disposing
 * it tells the extension that the assistant is gone.
 */
public interface XAssistant extends XComponent {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getName", 0, 0),
		new MethodTypeInfo("getLocale", 1, 0),
		new MethodTypeInfo("isOnline", 2, 0),
		new MethodTypeInfo("goOnline", 3, 0),
		new MethodTypeInfo("getCurrentState", 4, 0),
		new MethodTypeInfo("addAssistantStateListener", 5, 0),
		new MethodTypeInfo("removeAssistantStateListener", 6, 0),
		new MethodTypeInfo("getFileManager", 7, 0),
		new MethodTypeInfo("getDialogProvider", 8, 0),
		new MethodTypeInfo("hasModel", 9, 0),
		new MethodTypeInfo("hasModelForUrl", 10, 0)
	};

	/**
	 * @return the name of the Workplace installation the assistant works for.
	 */
	String getName();

	/**
	 * @return the assistant's locale, e.g. "de_DE".
	 */
	String getLocale();

	boolean isOnline();

	/**
	 * @param online true to go online, false to go offline
	 */
	void goOnline(boolean online);

	AssistantState getCurrentState();

	void addAssistantStateListener(XAssistantStateListener listener);

	void removeAssistantStateListener(XAssistantStateListener listener);

	XFileManager getFileManager();

	XDialogProvider getDialogProvider();

	/**
	 * @return true if the document is a Workplace file held in the assistant's local store.
	 */
	boolean hasModel(XModel model);

	/**
	 * @param url an office file URL
	 * @return true if the file at that URL is held in the assistant's local store.
	 */
	boolean hasModelForUrl(String url);
}
