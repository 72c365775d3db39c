package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.ui.filesystem.XPublishFileDialog: stores the document it
 * was created for as a new Workplace file the user chooses.
 */
public interface XPublishFileDialog extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("publishFile", 0, 0)
	};

	/**
	 * @return the new Workplace file, or null if nothing was published
	 */
	XLocalFile publishFile() throws OOFileSystemException;
}
