package com.norvatro.ooo.assistant;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.XWorkplaceBase: the common base of every Workplace
 * object handed to OpenOffice.org (entities, workspaces, files and directories).
 */
public interface XWorkplaceBase extends XInterface {
	/**
	 * The bridge reads the method order from these entries; keep them in step with the
	 * declarations below.
	 */
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getId", 0, 0),
		new MethodTypeInfo("getName", 1, 0),
		new MethodTypeInfo("getParent", 2, 0)
	};

	int getId();

	String getName();

	/**
	 * @return the containing object, or null at the top.
	 */
	XWorkplaceBase getParent();
}
