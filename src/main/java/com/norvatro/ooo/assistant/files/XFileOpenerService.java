package com.norvatro.ooo.assistant.files;

import com.sun.star.beans.PropertyValue;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XFileOpenerService: implemented by the
 * OpenOffice.org extension; opens local copies of Workplace files in the office.
 */
public interface XFileOpenerService extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("openFile2", 0, 0),
		new MethodTypeInfo("getSupportedExtensions", 1, 0)
	};

	/**
	 * Opens the file in the office.
	 *
	 * @param file the local copy to open
	 * @param options load arguments handed to the office, e.g. "ReadOnly"
	 */
	void openFile2(XLocalFile file, PropertyValue[] options);

	/**
	 * @return the file name extensions, without dots, the office can open.
	 */
	String[] getSupportedExtensions();
}
