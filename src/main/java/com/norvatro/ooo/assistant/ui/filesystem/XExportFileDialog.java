package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.ui.filesystem.XExportFileDialog: stores a copy of the
 * document it was created for, in a format the user chooses, as a Workplace file.
 */
public interface XExportFileDialog extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("exportFile", 0, 0)
	};

	void exportFile() throws OOFileSystemException;
}
