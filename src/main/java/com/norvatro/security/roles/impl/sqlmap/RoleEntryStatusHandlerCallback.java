/*
 * Maps RoleEntryStatus values to and from a column through HasValueTypeHandler, offering every
 * enum constant as candidate.
 */
package com.norvatro.security.roles.impl.sqlmap;

import com.norvatro.security.roles.RoleEntry;
import com.norvatro.services.impl.sqlmap.HasValueTypeHandler;

public class RoleEntryStatusHandlerCallback extends HasValueTypeHandler<RoleEntry.RoleEntryStatus> {

	@Override
	public RoleEntry.RoleEntryStatus[] getEnums() {
		return RoleEntry.RoleEntryStatus.values();
	}
}
