/*
 * Reads and writes the workplace properties of a unit through iBATIS SQL map statements, resolved
 * within the namespace given by the package of the UnitWorkplacePropertiesDao interface.
 */
package com.norvatro.plugins.usermanagement.unit.workplaceproperties.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.unit.UnitWorkplacePropertiesImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.workplaceproperties.UnitWorkplacePropertiesDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

/**
 * Workplace properties for units
 */
public class UnitWorkplacePropertiesDaoImpl extends SqlMapBaseDaoTemplate<UnitWorkplacePropertiesImpl> implements UnitWorkplacePropertiesDao {

	public UnitWorkplacePropertiesDaoImpl(DaoManager daoManager) {
		super(daoManager, UnitWorkplacePropertiesDao.class.getPackage().getName());
	}

	public void create(UnitWorkplacePropertiesImpl workplaceProperties) {
		insert("insert", workplaceProperties);
	}

	public void update(UnitWorkplacePropertiesImpl workplaceProperties) {
		update("update", workplaceProperties);
	}

	public void delete(Unit unit) {
		// Removal runs through the base update call, passing the whole unit object as the
		// statement parameter.
		update("delete", unit);
	}

	public UnitWorkplacePropertiesImpl get(Unit unit) {
		// The get statement receives only the unit id, not the unit.
		return queryForObject("get", unit.getId());
	}
}
