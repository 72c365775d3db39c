package com.norvatro.ooo.assistant.files.reactions;

import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.reactions.XReaction: a comment on a version of a
 * Workplace file.
 */
public interface XReaction extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getAuthor", 0, 0),
		new MethodTypeInfo("getCreationDate", 1, 0),
		new MethodTypeInfo("getText", 2, 0),
		new MethodTypeInfo("getVersion", 3, 0)
	};

	XEntity getAuthor();

	/**
	 * @return milliseconds since 1970-01-01 UTC.
	 */
	long getCreationDate();

	String getText();

	XVersion getVersion();
}
