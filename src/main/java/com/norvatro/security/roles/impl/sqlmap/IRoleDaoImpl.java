/*
 * Reads and writes roles through named SQL map statements on the inherited template, with each
 * interface method mapping to one statement id. getRolesByUnit builds a parameter map whose keys
 * depend on the includeShared flag. getUnitsUsingRole queries entities instead of roles and turns
 * them into units.
 */
package com.norvatro.security.roles.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.roles.IRoleDao;
import com.norvatro.security.roles.Role;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.LinkedList;
import java.util.List;

public class IRoleDaoImpl extends SqlMapBaseDaoTemplate<Role> implements IRoleDao {
	public IRoleDaoImpl(DaoManager daoManager) {
		super(daoManager,"com.norvatro.security.roles");
	}
	@Override
	public Role get(int roleId) {
	    return queryForObject("WisRole_get", new Integer(roleId));
	}
	@Override
	public void create(Role role) {
	    insert("WisRole_insert", role);
	}
	@Override
	public void update(Role role) {
	    update("WisRole_update", role);
	}
	@Override
	public void delete(Role role) {
	    delete("WisRole_delete", role);
	}
	@Override
	public List<Role> getRolesByUnit(Unit unit, boolean includeShared) {
	    DaoArgMap parameterMap = new DaoArgHashMap();
	    parameterMap.put("unit", unit);
	    parameterMap.put("includeShared", new Boolean(includeShared));
	    // "unitsAbove" is put into the map only when shared roles are wanted, so the statement can
	    // use it only when includeShared is true; unit must be non-null here or getUnitsAbove
	    // throws a NullPointerException.
	    if (includeShared) {
	    	parameterMap.put("unitsAbove", unit.getUnitsAbove());
	    }
	    return queryForList("WisRole_getByUnit", parameterMap);
	}
	@Override
	public Role getRoleByUnitAndName(Unit unit, String name) {
	    DaoArgMap parameterMap = new DaoArgHashMap();
	    parameterMap.put("unit", unit);
	    parameterMap.put("name", name);
	    return queryForObject("WisRole_getByUnitAndName", parameterMap);
	}
	@Override
	public List<Unit> getUnitsUsingRole(Role role) {
	    // The result type differs from Role, so the overload with an explicit class is used; each
	    // entity contributes its unit in result order, and two entities in the same unit add that
	    // unit twice.
	    List<Entity> entities = queryForList(Entity.class, "WisRole_getEntitiesUsingRole", role);
	    List<Unit> units = new LinkedList<Unit>();
	    for (Entity currEntity : entities) {
	    	units.add(currEntity.getUnit());
		}
	    return units;
	}
}
