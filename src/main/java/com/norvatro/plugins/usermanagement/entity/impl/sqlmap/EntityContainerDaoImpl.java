/*
 * Reads the members of a unit or group container by building one raw SQL string and running it
 * through QueryExecuter. getEntities asks getEntitiesQuery for a paged row query and turns each
 * returned id into an Entity through the EntityFactory service. When only a page is requested, it
 * builds the same query again in count form to get the total. getEntitiesQuery can widen the start
 * container to every nested container found by EntityContainerResolver. It then joins one SELECT
 * per requested entity kind with UNION ALL, each filtered by createContainerConstraint and an
 * optional name search.
 */
package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.usermanagement.entity.AbstractEntityContainer;
import com.norvatro.plugins.usermanagement.entity.EntityContainerDao;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.helper.jdc.JdcFetchControlWrapper;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.DbmsHack;
import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EntityContainerDaoImpl extends SqlMapBaseDaoTemplate implements EntityContainerDao {

    public EntityContainerDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    /**
     * The result list holds only the requested page, while the total counts every matching row.
     * Example: start 1 and max -1 asks for everything, so that result set's row count is the
     * total; start 21 and max 10 needs a second COUNT(*) query over the same union, because the
     * page holds at most 10 rows.
     */
    public FetchResultImpl<Entity> getEntities(AbstractEntityContainer container, EntityFetchControl control) {
        String query = getEntitiesQuery(container, control, false);

        // execute the query
        JDCResultSet rs = QueryExecuter.executeQuery(query, null, control.getStartResult(), control.getMaxResults());

        List entities = new ArrayList<Entity>();
        EntityFactory entityFactory = ServiceLocator.getService(EntityFactory.class);

        // ok, now loop through the resultset and add the entities
        while (rs.next()) {
            // Column 1 is we_id in every branch of the union; the other selected columns are not
            // read here.
            entities.add(entityFactory.getEntity(rs.getInt(1)));
        }

        int totalSize = -1;
        if (control.getStartResult() == 1 && control.getMaxResults() == -1) {
            totalSize = rs.getMaxrows();
        } else {
            // get total size
            query = getEntitiesQuery(container, control, true);
            rs = QueryExecuter.executeQuery(query);
            // A COUNT(*) without grouping yields exactly one row, so a single next() positions on
            // it.
            rs.next();
            totalSize = rs.getInt(1);
        }

        return new FetchResultImpl<Entity>(entities, control.getStartResult(), totalSize);
    }

    public List<IEntityContainer> getAllEntityContainers(AbstractEntityContainer container) {
        return new EntityContainerResolver().getAllEntityContainers(container);
    }

    //
    // private methods
    //
    private String getEntitiesQuery(AbstractEntityContainer container, EntityFetchControl control, boolean doCount) {
        // Both the row query and the count query pass through here, so a missing or invalid fetch
        // control fails before any SQL is built.
        if (control == null) {
            throw new IllegalArgumentException("No fetch control given");
        }

        if (!control.validate()) {
            throw new IllegalArgumentException("Invalid fetch control given");
        }

        if (control.getOrderStatementResolver() == null) {
            // Setting the default resolver changes the caller's control object, so later calls
            // with the same control keep the member ordering.
            control.setOrderStatementResolver(MemberObjectConstants.ORDER_RESOLVER);
        }

        // collect unit and group id's
        StringListBuilder companyIds = new StringListBuilder();
        StringListBuilder groupIds = new StringListBuilder();
        // The start container is always part of the id lists; nested containers are added only for
        // deep searches. Units feed the parent-column filter, groups feed the membership-table
        // filter, and any other container type contributes no id.
        List<IEntityContainer> entityContainers = new LinkedList<IEntityContainer>();
        entityContainers.add(container);

        if (control.isSearchDeep()) {
            entityContainers.addAll(getAllEntityContainers(container));
        }

        for(IEntityContainer entityContainer : entityContainers) {
            if (entityContainer instanceof Unit) {
                companyIds.append(Integer.toString(entityContainer.getId()));
            } else if (entityContainer instanceof Group) {
                groupIds.append(Integer.toString(entityContainer.getId()));
            }
        }

        // A search made only of whitespace counts as no search, but the untrimmed text is what
        // gets escaped and embedded, so leading or trailing spaces stay part of the LIKE pattern.
        String searchString = control.getSearch() != null && control.getSearch().trim().length() != 0 ? escapeQuote(control.getSearch()) : null;

        // create the query
        StringListBuilder unionQuery = new StringListBuilder(" UNION ALL ");
        if (control.isReturnUnits()) {
            StringBuffer entityQuery = new StringBuffer();
            entityQuery.append("SELECT WE.we_id, LOWER(wc_name) AS sortname, '" + KeywordConstants.UNIT_LCASE.getLocalized() + "' AS entitytype");
            entityQuery.append(" FROM wis_units AS WC, wis_entities AS WE");
            entityQuery.append(" WHERE WE.we_id = WC.we_id AND WE.we_deleted = ").append(DbmsHack.getDbmsBoolean(false));
            // A unit matches when its parent column holds one of the collected containers; the
            // parenthesis opened here is closed after the optional start-entity clause.
            entityQuery.append(" AND (" + createContainerConstraint("wc_parent_we_id", companyIds, groupIds));

            if (control.isReturnStartEntity()) {
                // Lets the start container itself appear in the result alongside its contents.
                entityQuery.append(" OR WE.we_id = " + container.getId());
            }
            entityQuery.append(")");

            if (searchString != null) {
                entityQuery.append(" AND LOWER(wc_name) LIKE LOWER('%" + searchString + "%')");
            }

            unionQuery.append(entityQuery.toString());
        }

        if (control.isReturnGroups()) {
            StringBuffer entityQuery = new StringBuffer();
            entityQuery.append("SELECT WE.we_id, LOWER(wg_name) AS sortname, '" + KeywordConstants.GROUP_LCASE.getLocalized() + "' AS entitytype");
            entityQuery.append(" FROM wis_groups AS WG, wis_entities AS WE");
            entityQuery.append(" WHERE WE.we_id = WG.we_id AND WE.we_deleted = ").append(DbmsHack.getDbmsBoolean(false));
            // Groups match through their owning unit column or through the membership table when
            // groups were collected.
            entityQuery.append(" AND (" + createContainerConstraint("unit_we_id", companyIds, groupIds));

            if (control.isReturnStartEntity()) {
                entityQuery.append(" OR WE.we_id = " + container.getId());
            }

            // Shared groups from the unit hierarchy are considered only when the start container
            // is not a group.
            if (control.isReturnSharedGroups() && !(container instanceof Group)) {
                entityQuery.append(" OR " + getSharedGroupsConstraint(container));
            }

            entityQuery.append(")");

            if (searchString != null) {
                entityQuery.append(" AND LOWER(wg_name) LIKE LOWER('%" + searchString + "%')");
            }

            unionQuery.append(entityQuery.toString());
        }

        if (control.isReturnUsers()) {
            StringBuffer entityQuery = new StringBuffer();
            entityQuery.append("SELECT WE.we_id, LOWER(wu_fullname) AS sortname, '" + KeywordConstants.USER_LCASE.getLocalized() + "' AS entitytype");
            entityQuery.append(" FROM wis_users AS WU, wis_entities AS WE");
            // Users get no start-entity or shared-group alternatives; they must sit in a collected
            // unit or be members of a collected group.
            entityQuery.append(" WHERE " + createContainerConstraint("unit_we_id", companyIds, groupIds));
            entityQuery.append(" AND WE.we_id = WU.we_id AND WE.we_deleted = ").append(DbmsHack.getDbmsBoolean(false));

            if (searchString != null) {
                // Each enabled column becomes one LIKE term joined by OR, so a user matches when
                // any enabled field contains the search text, ignoring case.
                StringListBuilder searchConstraint = new StringListBuilder(" OR ");
                if (control.isFirstNameSearchable()) {
                        searchConstraint.append(" LOWER(wu_firstname) LIKE LOWER('%" + searchString + "%') ");
                }

                if (control.isLastNameSearchable()) {
                        searchConstraint.append(" LOWER(wu_lastname) LIKE LOWER('%" + searchString + "%') ");
                }

                if (control.isFullNameSearchable()) {
                        searchConstraint.append(" LOWER(wu_fullname) LIKE LOWER('%" + searchString + "%') ");
                }

                if (control.isEmailAddressSearchable()) {
                        searchConstraint.append(" LOWER(wu_email) LIKE LOWER('%" + searchString + "%') ");
                }

                if (control.isLoginNameSearchable()) {
                        searchConstraint.append(" LOWER(wu_loginname) LIKE LOWER('%" + searchString + "%') ");
                }

                entityQuery.append(" AND (").append(searchConstraint.toString()).append(")");
            }

            unionQuery.append(entityQuery.toString());
        }

        if (control.isReturnSystemEntities()) {
            // System entities skip all container and search filters: the owner and anonymous user
            // rows are returned whenever requested, with the constant sortname '0'.
            unionQuery.append("SELECT we_id, '0' AS sortname, '" + KeywordConstants.SYSTEM_ENTITY_UCASE.getLocalized() + "' AS entitytype FROM wis_entities WHERE we_id IN ("
                    + SystemEntityFactory.getOwnerEntity().getId() + "," + SystemEntityFactory.getAnonymousUser().getId() + ")");
        }

        // put everything together
        StringBuilder query = new StringBuilder();
        if (doCount) {
            // Wrapping the whole union counts rows across all branches; no ordering is added,
            // because it would not change the count.
            query.append("SELECT COUNT(*) FROM (");
            query.append(unionQuery.toString());
            query.append(") AS entities");
        } else {

            // add query and order by statement
            query.append(unionQuery.toString());
            // Ordering comes from the control's order resolver, which is defaulted above, and
            // applies to the union as a whole.
            query.append(" " + new JdcFetchControlWrapper(control).createOrderStatement());
        }

        return query.toString();
    }

    /**
     * Returns a parenthesized OR of up to two terms. Example: units 4 and 9 plus group 12 give an
     * IN test on the given column for 4 and 9, OR an EXISTS test that WE.we_id is a member of
     * group 12. The calling query must alias wis_entities as WE, since the subquery refers to it.
     */
    private String createContainerConstraint(String companyIdColumn, StringListBuilder companyIds, StringListBuilder groupIds) {
        StringListBuilder constraint = new StringListBuilder(" OR ");

        if (!companyIds.isEmpty()) {
            StringBuilder companyConstraint = new StringBuilder();
            companyConstraint.append(companyIdColumn);
            companyConstraint.append(createInOrIsClause(companyIds));
            constraint.append(companyConstraint.toString());
        }

        if (!groupIds.isEmpty()) {
            StringBuilder groupConstraint = new StringBuilder();
            groupConstraint.append("EXISTS (SELECT group_we_id FROM wis_entities_groups WHERE member_we_id = WE.we_id AND group_we_id");
            groupConstraint.append(createInOrIsClause(groupIds));
            groupConstraint.append(")");
            constraint.append(groupConstraint.toString());
        }

        return "(" + constraint.toString() + ")";
    }

    /**
     * A single id produces an equality test and several ids produce an IN list, both built from
     * the builder's string form.
     */
    private String createInOrIsClause(StringListBuilder idList) {
        if (idList.size() == 1) {
            return " = " + idList;
        } else {
            return " IN (" + idList + ")";
        }
    }

    /**
     * Builds the alternatives for groups visible from the container's unit. These are groups owned
     * by that unit, groups of any unit above it with share mode 2 or 3, and groups of units whose
     * parent is this unit's parent unit with share mode 1 or 3. Example: for unit B under unit A,
     * a group of sibling unit C under A matches when its share mode is 1 or 3.
     */
    private String getSharedGroupsConstraint(AbstractEntityContainer container) {
        Unit unit = container.getUnit();

        // get groups of our own unit
        StringBuffer constraint = new StringBuffer("(WG.unit_we_id = ").append(unit.getId());

        // get groups from units above with share mode 2 or 3
        StringListBuilder parentIds = new StringListBuilder();
        for (Unit parentUnit : unit.getUnitsAbove()) {
            parentIds.append(Integer.toString(parentUnit.getId()));
        }

        // When nothing lies above the unit, the ancestor alternative is left out instead of
        // producing an empty IN list.
        if (!parentIds.isEmpty()) {
            constraint.append(" OR (WG.unit_we_id IN (" + parentIds + ")");
            constraint.append(" AND (WG.wg_sharemode = ").append(2).append(" OR WG.wg_sharemode = ").append(
                    3).append("))");
        }

        // get groups from units below the parent unit with share mode 1 or 3
        constraint.append(" OR ((SELECT wc_parent_we_id FROM wis_units WHERE we_id = WG.unit_we_id) = ").append(unit.getUnit().getId());
        constraint.append("	AND (WG.wg_sharemode = ").append(1).append(" OR WG.wg_sharemode = ").append(
                3).append("))");
        // Closes the parenthesis opened at the start, so the caller can join the whole result with
        // OR.
        constraint.append(")");

        return constraint.toString();
    }

    private String escapeQuote(String toEscape) {
        // Example: O'Neil becomes O''Neil, and each backslash becomes two backslashes.
        return toEscape.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Collects every container reachable from a start container by repeatedly listing its units
     * and groups. One instance serves one walk, because the handled set is never cleared.
     */
    private static class EntityContainerResolver {

        /**
         * Static and shared by all resolver instances; it enables units, groups and shared groups.
         */
        private static final EntityFetchControlImpl CONTAINER_CONTROL = new EntityFetchControlImpl();
        private Set<IEntityContainer> handled = new HashSet<IEntityContainer>();

        static {
            CONTAINER_CONTROL.setReturnUnits(true);
            CONTAINER_CONTROL.setReturnGroups(true);
            CONTAINER_CONTROL.setReturnSharedGroups(true);
        }

        private List<IEntityContainer> getAllEntityContainers(IEntityContainer container) {
            getAllEntityContainersRecursive(container);

            List<IEntityContainer> result = new ArrayList<IEntityContainer>(handled);
            // The start container is removed because the caller already adds it; the order of the
            // result follows the HashSet and is therefore unspecified.
            result.remove(container);

            return result;
        }

        private void getAllEntityContainersRecursive(IEntityContainer container) {
            // Marking a container before visiting its children means one reached again by another
            // path or through a cycle is not walked twice; recursion depth follows the nesting
            // depth.
            handled.add(container);

            for(Entity entity : container.getEntities(CONTAINER_CONTROL).getObjects()) {
                if (entity instanceof IEntityContainer) {
                    IEntityContainer subContainer = (IEntityContainer) entity;
                    if (!handled.contains(subContainer)) {
                        getAllEntityContainersRecursive(subContainer);
                    }
                }
            }
        }
    }
}
