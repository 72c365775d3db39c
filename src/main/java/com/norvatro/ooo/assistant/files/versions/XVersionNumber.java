package com.norvatro.ooo.assistant.files.versions;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.versions.XVersionNumber: the major and minor number
 * of a file version.
 */
public interface XVersionNumber extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getMajor", 0, 0),
		new MethodTypeInfo("getMinor", 1, 0),
		new MethodTypeInfo("getFullQualified", 2, 0),
		new MethodTypeInfo("isEqualTo", 3, 0)
	};

	int getMajor();

	int getMinor();

	/**
	 * @return major and minor joined by a dot, e.g. "2.5".
	 */
	String getFullQualified();

	boolean isEqualTo(XVersionNumber other);
}
