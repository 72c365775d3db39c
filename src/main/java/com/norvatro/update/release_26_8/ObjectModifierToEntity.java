/*
 * Points the shared user-to-entity conversion of AbstractUserToEntityUpdate at the
 * so_last_modifier_id column of site_objects.
 */
package com.norvatro.update.release_26_8;

import com.norvatro.update.util.AbstractUserToEntityUpdate;

public class ObjectModifierToEntity extends AbstractUserToEntityUpdate {

	@Override
	protected String getTableName() {
		return "site_objects";
	}

	@Override
	protected String getColumnName() {
		return "so_last_modifier_id";
	}

}
