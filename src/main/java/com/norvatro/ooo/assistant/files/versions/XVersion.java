package com.norvatro.ooo.assistant.files.versions;

import com.norvatro.ooo.assistant.entities.XEntity;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.versions.XVersion: one version of a Workplace
 * file.
 */
public interface XVersion extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getVersionNumber", 0, 0),
		new MethodTypeInfo("getCreator", 1, 0),
		new MethodTypeInfo("getCreationDate", 2, 0),
		new MethodTypeInfo("isPublished", 3, 0),
		new MethodTypeInfo("isEqualTo", 4, 0)
	};

	XVersionNumber getVersionNumber();

	XEntity getCreator();

	/**
	 * @return milliseconds since 1970-01-01 UTC.
	 */
	long getCreationDate();

	boolean isPublished();

	/**
	 * @return true if both are the same version of the file.
	 */
	boolean isEqualTo(XVersion other);
}
