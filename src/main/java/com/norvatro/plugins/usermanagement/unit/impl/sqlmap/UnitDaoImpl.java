/*
 * Stores and loads units through iBATIS SQL map statements named under the package of UnitImpl,
 * building on the shared entity DAO base. Creation calls the inherited entity create before the
 * unit insert, and ids that the base class marks as external map to ExternalUnit.
 */
package com.norvatro.plugins.usermanagement.unit.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.AbstractEntityDaoImpl;
import com.norvatro.plugins.usermanagement.unit.ExternalUnit;
import com.norvatro.plugins.usermanagement.unit.UnitDao;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

public class UnitDaoImpl extends AbstractEntityDaoImpl<Unit>
		implements UnitDao {
	private static final String NAMESPACE = UnitImpl.class.getPackage()
			.getName();

	public UnitDaoImpl(DaoManager daoManager) {
		super(daoManager);
	}

	private String applyNamespace(String id) {
		return super.applyNamespace(id, NAMESPACE);
	}

	@Override
	public Class<? extends Entity> getClassForId(int id) {
		if (isExternal(id))
			return ExternalUnit.class;
		return UnitImpl.class;
	}

	public void create(Unit unit) {
		// Base entity creation runs first, then the unit-specific insert statement.
		super.create(unit, 1);
		insert(applyNamespace("create"), unit);
	}

	public Unit get(int id) {
		return queryForObject(applyNamespace("get-single"), id);
	}

	public void update(Unit unit) {
		update(applyNamespace("update"), unit);
	}

}
