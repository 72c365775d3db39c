package com.norvatro.plugins.usermanagement.unit.workplaceproperties;

import com.norvatro.plugins.usermanagement.unit.UnitWorkplacePropertiesImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

/**
 * Stores unit workplace properties; get and delete take the owning unit, not the properties
 * object.
 */
public interface UnitWorkplacePropertiesDao {
	void create(UnitWorkplacePropertiesImpl workplaceProperties);

	void update(UnitWorkplacePropertiesImpl workplaceProperties);

	/**
	 * Deletes the workplace properties of the specified unit
	 *
	 * @param unit the unit
	 */
	void delete(Unit unit);

	/**
	 * Returns the workplace properties for the specified unit
	 *
	 * @param unit the unit
	 * @return workplace properties object
	 */
	UnitWorkplacePropertiesImpl get(Unit unit);
}
