package com.norvatro.ooo.assistant.entities;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO interface com.norvatro.ooo.assistant.entities.XEntity: a user or group of the Workplace, e.g.
 * the creator of a version or the author of a reaction.
 */
public interface XEntity extends XWorkplaceBase {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getFullName", 0, 0)
	};

	String getFullName();
}
