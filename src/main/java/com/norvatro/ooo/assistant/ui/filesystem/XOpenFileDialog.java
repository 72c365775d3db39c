package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.ui.filesystem.XOpenFileDialog: lets the user choose a
 * Workplace file, which is then downloaded into the local store.
 */
public interface XOpenFileDialog extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("setFilters", 0, 0),
		new MethodTypeInfo("setLocation", 1, 0),
		new MethodTypeInfo("setReadOnly", 2, 0),
		new MethodTypeInfo("selectFile", 3, 0)
	};

	/**
	 * @param filters one row of properties per filter: "description", and "extensions" (a string
	 *            sequence) and/or "regex"
	 */
	void setFilters(PropertyValue[][] filters);

	/**
	 * @param location the Workplace directory the dialog starts in
	 */
	void setLocation(String location);

	void setReadOnly(boolean readOnly);

	/**
	 * @return the downloaded file, or null if the user chose none
	 */
	XLocalFile selectFile() throws OOFileSystemException;
}
