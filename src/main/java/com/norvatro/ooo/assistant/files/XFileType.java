package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.XIcon;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XFileType: the type of a Workplace file.
 */
public interface XFileType extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getName", 0, 0),
		new MethodTypeInfo("getMimeType", 1, 0),
		new MethodTypeInfo("getIcon", 2, 0)
	};

	String getName();

	String getMimeType();

	XIcon getIcon();
}
