package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.kernel.search.SearchModule;
import com.norvatro.kernel.search.api.CompassResultSet;
import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.kernel.search.search.SearchCommand;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderSetting;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.searchable.Operator;
import com.norvatro.ricli.components.item.searchable.SearchSettings;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.server.BaseServer;
import com.norvatro.services.language.KeywordConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.search.BooleanQuery;
import org.compass.core.CompassCallback;
import org.compass.core.CompassException;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.engine.SearchEngineQueryParseException;

/**
 * a {@link AdvancedItemModel} that uses compass to find which items are in teh list
 * 
 */
public abstract class AbstractCompassItemModel<ItemType, FieldType extends ItemField> extends
        AbstractAdvancedItemModel<ItemType, FieldType> {

    /**
     * Model whose items, page contents and total count come from a compass search over
     * getAliases(), rebuilt lazily after invalidate().
     */
    private static final Logger logger = Logger.getLogger(AbstractCompassItemModel.class);

    private CompassResultSet resultSet;

    /** the security provider overrides to use */
    private Map<String, SpiderEntitySecurityProvider> securityProviderOverrides = new HashMap<String, SpiderEntitySecurityProvider>();

    /** when paging we needt to not disturb the result set */
    private boolean paging = false;

    /** when paging we dont want to go the page (since we are changing the page) */
    private boolean skipToPage = true;

    /**
     * When true, the next getResultSet() call runs the search again before returning.
     */
    private boolean updateResultSet = true;

    /**
     * @see com.norvatro.ricli.components.overview2.advanced.AbstractAdvancedItemModel#setOrderSettings(com.norvatro.ricli.components.item.orderable.OrderSettings)
     */
    @Override
    public void setOrderSettings(OrderSettings orderSettings) {
        // Invalidated before super, so the firstPage() inside super rebuilds the result set with
        // the new sort.
        invalidate();
        super.setOrderSettings(orderSettings);
    }

    /**
     * @see com.norvatro.ricli.components.overview2.advanced.AbstractAdvancedItemModel#setSearchSettings(com.norvatro.ricli.components.item.searchable.SearchSettings)
     */
    @Override
    public void setSearchSettings(SearchSettings settings) {
        // Same ordering as setOrderSettings: the rebuild must see the new search settings.
        invalidate();
        super.setSearchSettings(settings);
    }

    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#setPageSize(int)
     */
    @Override
    public void setPageSize(int newSize) {
        try {
            // Marks the following refresh as caused by paging, so a whole-state UPDATE does not
            // throw the result set away; reset in notifyListeners.
            paging = true;
            CompassResultSet resultSet = getResultSet();
            resultSet.setPageSize(newSize);
            super.setPageSize(newSize);
        } catch (Exception e) {
            // Search failures are reported to the user here and not rethrown to the caller.
            handle(e);
        }
    }

    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#nextPage()
     */
    @Override
    public void nextPage() {
        try {
            paging = true;
            CompassResultSet resultSet = getResultSet();
            resultSet.nextPage();
            super.nextPage();
        } catch (Exception e) {
            handle(e);
        }
    }

    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#prevPage()
     */
    @Override
    public void prevPage() {
        try {
            paging = true;
            CompassResultSet resultSet = getResultSet();
            resultSet.prevPage();
            super.prevPage();
        } catch (Exception e) {
            handle(e);
        }
    }

    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#firstPage()
     */
    @Override
    public void firstPage() {
        try {
            paging = true;
            // A rebuilt result set must stay on its first page rather than advance to the old
            // offset, so skipping is switched off for this call.
            skipToPage = false;
            CompassResultSet resultSet = getResultSet();
            resultSet.firstPage();
            super.firstPage();
        } catch (Exception e) {
            handle(e);
        } finally {
            skipToPage = true;
        }
    }

    /**
     * Sets the security provider override.
     * 
     * @param alias The name of the compass alias to use the provider.
     * @param securityProvider The security provider override to be used.
     */
    protected void setSecurityProviderOverride(String alias,
            SpiderEntitySecurityProvider securityProvider) {
        // Applied only to result sets built afterwards; a second call with the same alias replaces
        // the first provider.
        securityProviderOverrides.put(alias, securityProvider);
    }

    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadItems(int,
     *      int)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List<ItemType> loadItems(int page, int pageSize) {
        // The page and pageSize arguments are not used; the result set's current page is returned
        // as a read-only view.
        ensureResultsAvailable();

        CompassResultSet pageResultSet = getResultSet();
        if (pageResultSet == null) {
            return Collections.emptyList();
        }
        List<ItemType> result = Collections.unmodifiableList((List<ItemType>) pageResultSet.getCurrentPage());

        return result;
    }

    /**
     * @see com.norvatro.ricli.components.overview2.advanced.AbstractAdvancedItemModel#createAddRemoveListener()
     */
    @Override
    protected RicliEventListener createAddRemoveListener() {
        // The result set is invalidated before the inherited listener notifies anyone, so
        // listeners reloading items get fresh results.
        final RicliEventListener superListener = super.createAddRemoveListener();

        // the listener that will invalidate the resultset
        RicliEventListener addRemoveListener = new RicliEventListener() {
            public void eventPerformed(RicliEvent event) {
                // the resultset needs to be updated
                invalidate();
                // notify the actual listener
                superListener.eventPerformed(event);
            }
        };

        return addRemoveListener;
    }

    private CompassResultSet getResultSet() {
        if (updateResultSet) {
            boolean hasUpdatedResultSet = updateResultSet();

            // When the search fails, the previous result set is kept, which is null if no search
            // has ever succeeded.
            if (!hasUpdatedResultSet)
                return resultSet;

            // A fresh result set starts at its beginning, so it is moved on to the page the model
            // is showing.
            if (skipToPage) {
                skipToPage();
            }
        }

        return resultSet;
    }

    /**
     * updates the result set
     * 
     * @return true if updated, false if it could not be updated (or update failed. )
     */
    private boolean updateResultSet() {
        // The flag is cleared before searching, so a failed search is not run again until
        // invalidate() is called.
        updateResultSet = false;
        CompassResultSet oldResultSet = resultSet;

        try {
            SearchModule moduleController = BaseServer.getInstance()
                    .getKernelModuleController().getModule(SearchModule.class);

            CompassQuery query = getQuery();

            SearchCommand command = new SearchCommand(query);

            // perform search
            resultSet = moduleController.getSearcher().search(command);
            // Each search yields a new result set, so the page size and security overrides have to
            // be applied again every time.
            resultSet.setPageSize(getPageSize());

            Set<Map.Entry<String, SpiderEntitySecurityProvider>> providers = securityProviderOverrides
                    .entrySet();
            for (Map.Entry<String, SpiderEntitySecurityProvider> entry : providers) {
                resultSet.setSecurityProviderOverride(entry.getKey(), entry.getValue());
            }

            return true;
        } catch (Throwable e) {
            handle(e);
            // ignore and retry next time
            resultSet = oldResultSet;
            return false;
        }
    }

    /**
     * skips to the page indicated in the model, uses {@link #resultSet}
     */
    private void skipToPage() {
        // Result set pages count from 1 and the model offset from 0: offset 2 moves on until page
        // number 3.
        while (resultSet.getPageNumber() < getPageOffset() + 1) {
            // If there are fewer pages than the offset, it stops on the last available page.
            if (!resultSet.hasNextPage()) {
                // we are not far enough yet so just show the last page
                return;
            }
            resultSet.nextPage();
        }
    }

    private void handle(Throwable e) {
        // Too broad and unparsable queries become user messages; any other failure goes to the
        // application error handler.
        if (e instanceof BooleanQuery.TooManyClauses) {
            // prompt user to narrow done his search
            NotificationMessage msg = new NotificationMessage(
                    KeywordConstants.ERROR_UCASE.getLocalized(),
                    KeywordConstants.EXCEPTION_SEARCH_QUERY_TOO_BROAD.getLocalized());
            msg.invoke();
        } else if (e instanceof SearchEngineQueryParseException) {
            SearchEngineQueryParseException parseException = (SearchEngineQueryParseException) e;
            NotificationMessage msg = new NotificationMessage(
                    KeywordConstants.SEARCH_QUERY_INVALID_TITLE
                            .getLocalized(),
                    KeywordConstants.SEARCH_QUERY_INVALID.getLocalized(parseException.getQueryString()));
            msg.invoke();
        } else {
            RicliApp.throwable(e);
        }
    }

    /**
     * gets the query that matches all items
     * 
     * @return the match all query, combined with the restriction query
     */
    protected CompassQuery getMatchAllQuery(CompassQueryBuilder matchAllQueryBuilder) {
        return getQuery(matchAllQueryBuilder.matchAll(), matchAllQueryBuilder);
    }

    /**
     * gets the query that can be added as a must query to the query
     * 
     * @return the query to add, null if no addiontion
     */
    protected CompassQuery getRestrictionQuery(CompassQueryBuilder compassQueryBuilder) {
        // The default adds no restriction, so only the search query limits the results.
        return null;
    }

    /**
     * @return the array of search aliases that the search should be restricted to.
     */
    protected abstract String[] getAliases();

    /**
     * gets the query for the given search query that can be added as a must query to the query and
     * will be used as a substitute for the match all query
     * 
     * @param searchSettingsQuery the query to execute
     * @return the must query to add, null if no addiontion
     */
    protected CompassQuery getQuery(CompassQuery searchSettingsQuery,
            CompassQueryBuilder compassQueryBuilder) {
        // Restriction and search query are both required clauses, so an item must match both.
        CompassQueryBuilder.CompassBooleanQueryBuilder boolBuilder = compassQueryBuilder.bool();
        CompassQuery restrictionQuery = getRestrictionQuery(compassQueryBuilder);
        if (restrictionQuery != null) {
            boolBuilder.addMust(restrictionQuery);
        }

        boolBuilder.addMust(searchSettingsQuery);

        CompassQuery result = boolBuilder.toQuery();
        // Limits the search to the subclass's aliases.
        result.setAliases(getAliases());
        return result;
    }

    /**
     * @return The default order settings, null the results should be in the order the where
     *         created.
     */
    protected OrderSettings getDefaultOrderSettings() {
        // Used only when no order settings have been set on the model.
        return null;
    }

    /**
     * gets the field name to sort on
     * 
     * @param field the field
     * @return the name
     */
    protected String getSortField(ItemField field) {
        // For a field with id "title" this yields "title_sort".
        return field.getId() + "_sort";
    }

    private CompassQuery getQuery() {

        SearchModule compassModule = BaseServer.getInstance()
                .getKernelModuleController().getModule(SearchModule.class);

        // creat the compass template
        CompassQuery result = compassModule.getCompass().execute(new CompassCallback<CompassQuery>() {
            public CompassQuery doInCompass(CompassSession session) throws CompassException {
                SearchSettings searchSettings = getSearchSettings();

                CompassQueryBuilder builder = session.queryBuilder();

                CompassQuery result;

                // execute a query getting all children of the parent
                if (searchSettings == null || searchSettings.getSearchInFields().isEmpty()
                        && searchSettings.getSearchSettings().isEmpty()) {
                    result = getMatchAllQuery(builder);
                } else {
                    result = getQuery(buildQuery(builder, searchSettings), builder);
                }

                OrderSettings orderSettings = getOrderSettings();
                if (orderSettings == null) {
                    orderSettings = getDefaultOrderSettings();
                }
                if (orderSettings != null) {
                    // Sorts are added in list order; ascending uses AUTO and descending uses
                    // REVERSE.
                    for (OrderSetting orderSetting : orderSettings.getOrderSettings()) {
                        CompassQuery.SortDirection direction = CompassQuery.SortDirection.AUTO;
                        if (Order.DESCENDING == orderSetting.getOrder()) {
                            direction = CompassQuery.SortDirection.REVERSE;
                        }

                        ItemField field = orderSetting.getField();
                        result.addSort(getSortField(field), getSortPropertyType(field), direction);
                    }
                }

                return result;
            }

            private CompassQuery.SortPropertyType getSortPropertyType(ItemField field) {
                // Only NUMERIC fields sort as integers; every other data class sorts by its string
                // form.
                switch (field.getDataClass()) {
                    case NUMERIC:
                        return CompassQuery.SortPropertyType.INT;
                        //$CASES-OMITTED$
                    default:
                        return CompassQuery.SortPropertyType.STRING;
                }
            }

            private CompassQuery buildQuery(
                    CompassQueryBuilder compassQueryBuilder,
                    SearchSettings searchSettings) {
                CompassQueryBuilder.CompassBooleanQueryBuilder boolBuilder = compassQueryBuilder.bool();

                Operator operator = searchSettings.getOperator();
                switch (operator) {
                    case AND:
                        // Every field is searched for the same value; AND makes each field clause
                        // and nested group required.
                        for (ItemField field : searchSettings.getSearchInFields()) {
                            boolBuilder
                                    .addMust(compassQueryBuilder
                                            .queryString(
                                                    buildQueryString(field.getId(), searchSettings
                                                            .getSearchValue().toString()))
                                            .toQuery());
                        }
                        for (SearchSettings innerSettings : searchSettings.getSearchSettings()) {
                            boolBuilder.addMust(buildQuery(compassQueryBuilder, innerSettings));
                        }
                        break;
                    case OR:
                        // OR turns the same clauses into optional ones, so matching any one of
                        // them is enough.
                        for (ItemField field : searchSettings.getSearchInFields()) {
                            boolBuilder
                                    .addShould(compassQueryBuilder
                                            .queryString(
                                                    buildQueryString(field.getId(), searchSettings
                                                            .getSearchValue().toString()))
                                            .toQuery());
                        }
                        for (SearchSettings innerSettings : searchSettings.getSearchSettings()) {
                            boolBuilder.addShould(buildQuery(compassQueryBuilder, innerSettings));
                        }
                        break;
                    // Any other operator leaves the boolean query without clauses.
                    default:
                        break;
                }

                // Negation wraps the whole group in a query with only a must-not clause.
                if (searchSettings.isNegated()) {
                    CompassQueryBuilder.CompassBooleanQueryBuilder negateBoolBuilder = compassQueryBuilder
                            .bool();
                    negateBoolBuilder.addMustNot(boolBuilder.toQuery());
                    return negateBoolBuilder.toQuery();
                } else {
                    return boolBuilder.toQuery();
                }
            }

            private String buildQueryString(String fieldname, String value) {
                String query = value.trim();
                if (query.length() == 0) {
                    // every lucene query field must have a value, if not the compass query builder
                    // throws an error
                    query = "*:*";
                } else {
                    // Unquoted ends get a wildcard: value foo in field name gives name:*foo*,
                    // while "foo bar" with quotes gives name:"foo bar".
                    if (query.charAt(0) != '\"') {
                        query = "*" + query;
                    }

                    if (query.charAt(query.length() - 1) != '\"') {
                        query = query + "*";
                    }
                    query = fieldname + ":" + query;
                }
                return query;
            }
        });

        return result;
    }

    @Override
    protected int loadTotalItemCount() {
        ensureResultsAvailable();
        // The total is the size of the whole result set, not of the current page.
        CompassResultSet current = getResultSet();
        return current == null ? 0 : current.size();
    }

    private void ensureResultsAvailable() {
        // Page number 0 means no page has been loaded yet, so the first page is loaded before
        // reading.
        CompassResultSet current = getResultSet();
        if (current != null && current.getPageNumber() == 0) {
            current.firstPage();
        }
    }

    /**
     * @see com.norvatro.ricli.components.overview2.advanced.AbstractAdvancedItemModel#notifyListeners(com.norvatro.ricli.components.item.ItemModelChange)
     */
    @Override
    protected void notifyListeners(ItemModelChange<ItemType> change) {
        // Inserts and deletes change which items match, so the search must run again.
        switch (change.getType()) {
            case DELETE:
            case DELETE_LIST:
            case INSERT:
            case INSERT_LIST:
                invalidate();
                break;
            case UPDATE:
                if (change.getItem() == null) {
                    // a refresh of the whole state
                    if (!paging) {
                        invalidate();
                    }
                } else {
                    // the resultset may need to be updated
                    if (resultSet.hasNextPage()) {
                        // we should update after we move back one page
                        resultSet.nextPage();
                        // Stepping forward and back reloads the current page, picking up the item
                        // change without running the search again.
                        resultSet.prevPage();
                    } else if (resultSet.hasPrevPage()) {
                        // we should update after we move forward one page
                        resultSet.prevPage();
                        resultSet.nextPage();
                    } else {
                        // we cannot determine whether the result set needs to be invalidated
                        invalidate();
                    }
                }
                break;
            //$CASES-OMITTED$
            default:
        }

        // and notify listeners
        paging = false;

        super.notifyListeners(change);
    }

    /**
     * marks the resultset to be updated
     */
    protected void invalidate() {
        // Only marks the result set; the search runs on the next access, so several invalidations
        // cost one search.
        this.updateResultSet = true;
    }
}
