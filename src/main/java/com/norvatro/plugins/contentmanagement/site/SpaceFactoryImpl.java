/*
 * Creates, looks up and counts workspaces through one shared factory instance. Creation stores a
 * site with the DAO chosen by its concrete type. The post-create step then gives the site a new
 * top content page and notifies veto listeners before non-veto listeners. Lookups by id go through
 * the generic site DAO. The unit queries read site ids from the site table and resolve each one
 * through getWorkspace.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.WisException;
import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.page.content.ContentPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of the SpaceFactory.
 */
@Secured
public class SpaceFactoryImpl<Type extends AbstractWorkspace> extends AbstractFactoryLogic<Type> implements SpaceFactory<Type> {

    /**
     * Eagerly built raw-typed singleton, returned by getInstance and used inside getUnitSpaces to
     * resolve ids.
     */
    private static SpaceFactoryImpl instance = new SpaceFactoryImpl();

    /**
     * Returns the single instance of the factory.
     *
     * @return the single instance of the factory.
     */
    @Unchecked
    public static SpaceFactoryImpl getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    protected AbstractWorkspace create(AbstractWorkspace site) {
        // The DAO comes from SpaceTypesHandler, so a site that is neither a WorkspaceImpl nor a
        // WorkspaceTemplateImpl makes this throw UnsupportedOperationException. The same object
        // passed in is returned.
        SpaceTypesHandler.getDao(site).create(site);

        return site;

    }

    @Privileged()
    protected void doPostCreateLogic(Type site) throws VetoException, WisException {
        // The top page is created and set before any notification, so listeners receive a site
        // whose top page is already present.
        final ContentPage topPage = ContentPageFactory.getInstance().createPage(site);
        site.setTopPage(topPage);

        // Veto listeners run first; if one throws VetoException the method exits and the non-veto
        // listeners are never notified of the creation.
        notifyVetoListeners(site, ObservableType.CREATED);

        notifyNonVetoListeners(site, ObservableType.CREATED);
    }

    /**
     * Notifies veto change listeners.
     *
     * @param site the site on which the event occured.
     * @param type the type of the event.
     * @throws VetoException if the change was vetoed.
     */
    protected void notifyVetoListeners(AbstractWorkspace site, ObservableType type)
        throws VetoException {
        // The notifier is looked up anew on each call, and a fresh ChangeObject wraps the site and
        // event type.
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        ChangeObject changeObject = new ChangeObject(site, type);
        notifier.notifyVetoListeners(changeObject);
    }

    /**
     * Notifies non veto change listeners.
     *
     * @param site the site on which the event occured.
     * @param type the type of the event.
     */
    protected void notifyNonVetoListeners(AbstractWorkspace site, ObservableType type) {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        ChangeObject changeObject = new ChangeObject(site, type);
        notifier.notifyNonVetoListeners(changeObject);
    }

    /**
     * {@inheritDoc}
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_MGT_OVERVIEW, target = "args[0]")
    public List<AbstractWorkspace> getUnitSpaces(Unit unit)
        throws ContentManagementException {

        try {
            JDCResultSet rs = QueryExecuter.executeQuery("SELECT site_id FROM site WHERE unit_we_id = ?"
                    , new Integer(unit.getId()));

            // getMaxrows only sizes the list's initial capacity; the list still grows if more rows
            // arrive.
            List result = new ArrayList(rs.getMaxrows());

            while (rs.next()) {
                // Each returned id costs a separate DAO lookup, and the list keeps the order of
                // the result set.
                result.add(getInstance().getWorkspace(rs.getInt(1)));
            }

            return result;
        } catch (JDCException e) {
            // A query failure is rethrown as ContentManagementException, with the unit passed as
            // the message argument.
            throw new ContentManagementException(KeywordConstants.EXCEPTION_FAILED_TO_RETRIEVE_WORKSPACES_OF_UNIT
                    , e, new Object[]{unit});
        }
    }

    /**
     * {@inheritDoc}
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_MGT_OVERVIEW, target = "args[0]")
    public int countUnitSpaces(Unit unit) {
        try {
            // The scalar is cast to Number and converted with intValue, so any numeric type the
            // query returns works; a unit with no sites yields 0.
            return ((Number) QueryExecuter.executeScalar("SELECT COUNT(*) FROM site WHERE unit_we_id = ?"
                    , new Integer(unit.getId())))
                    .intValue();
        } catch (JDCException e) {
            // Uses the same failure keyword as getUnitSpaces, so both methods report the unit the
            // same way.
            throw new ContentManagementException(KeywordConstants.EXCEPTION_FAILED_TO_RETRIEVE_WORKSPACES_OF_UNIT
                    , e, new Object[]{unit});
        }
    }

    /**
     * Returns a specific site.
     *
     * @param id the id.
     * @return the site.
     */
    @Unchecked
    public AbstractWorkspace getWorkspace(int id) {
        return DaoConfigurator.getDao(GenericSiteDao.class).get(id);
    }

    /**
     * Returns a list of sites.
     *
     * @param ids the ids.
     * @return the sites.
     */
    @Unchecked
    public List<AbstractWorkspace> getWorkspaces(int... ids) {
        return DaoConfigurator.getDao(GenericSiteDao.class).get(ids);
    }

    @Unchecked
    public Type get(Object id) {
        // A non-Integer id, including null, is rejected; the result is an unchecked cast of
        // whatever getWorkspace returns.
        if (!(id instanceof Integer))
            throw new IllegalArgumentException("The id must be an integer.");
        return (Type) getWorkspace((Integer) id);
    }

}
