package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.common.util.PaginatedList;
import com.ibatis.dao.client.DaoException;
import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.template.SqlMapDaoTemplate;
import com.ibatis.sqlmap.client.event.RowHandler;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.sqlmap.SqlMapFetchControlWrapper;

import java.util.List;
import java.util.Map;

/**
 * Base class of the sqlmap DAOs.
 * <p>
 * Statement ids are qualified with the namespace the DAO was created with: a plain id such as
 * "get-all" runs as "namespace.get-all", while an id that already holds a dot (built with
 * {@link #applyNamespace(String, String)} or written out in full) runs as given.
 * <p>
 * A fetch control passed as the parameter of a query reaches the statement wrapped in a
 * {@link SqlMapFetchControlWrapper}, so the statement reads its search, its named parameters
 * ("params.x") and its ORDER BY text; list queries with a fetch control return only the rows of
 * the control's page.
 *
 * @param <ResultType> the type of the objects the DAO's statements return by default
 */
public abstract class SqlMapBaseDaoTemplate<ResultType> extends SqlMapDaoTemplate {

    /**
     * The namespace of the statements; null for a DAO whose statement ids are all qualified.
     */
    private final String namespace;

    public SqlMapBaseDaoTemplate(DaoManager daoManager) {
        this(daoManager, null);
    }

    public SqlMapBaseDaoTemplate(DaoManager daoManager, String namespace) {
        super(daoManager);
        this.namespace = namespace;
    }

    /**
     * Qualifies a statement id with the namespace of this DAO. Private, since several DAOs keep a
     * private applyNamespace(String) of their own for their own namespace.
     */
    private String qualify(String id) {
        return applyNamespace(id, namespace);
    }

    /**
     * Qualifies a statement id with the given namespace, e.g. "get" in "a.b" gives "a.b.get". An
     * id that already holds a dot, or a null namespace, leaves the id as it is.
     */
    protected String applyNamespace(String id, String namespace) {
        if (namespace == null || id.indexOf('.') >= 0) {
            return id;
        }
        return namespace + "." + id;
    }

    /**
     * A fetch control goes to the statement wrapped; any other parameter goes as it is.
     */
    private Object toParameter(Object parameter) {
        if (parameter instanceof IFetchControl) {
            return new SqlMapFetchControlWrapper((IFetchControl) parameter);
        }
        return parameter;
    }

    public Object insert(String id, Object parameter) {
        return super.insert(qualify(id), parameter);
    }

    public int update(String id, Object parameter) {
        return super.update(qualify(id), parameter);
    }

    public int delete(String id, Object parameter) {
        return super.delete(qualify(id), parameter);
    }

    @SuppressWarnings("unchecked")
    public ResultType queryForObject(String id, Object parameter) {
        return (ResultType) super.queryForObject(qualify(id), toParameter(parameter));
    }

    /**
     * Runs a statement that returns one object of another type than the DAO's, e.g. a count or a
     * flag.
     */
    @SuppressWarnings("unchecked")
    public <T> T queryForObject(Class<T> type, String id, Object parameter) {
        return (T) super.queryForObject(qualify(id), toParameter(parameter));
    }

    /**
     * Runs a counting statement; its single result is read as a number.
     */
    public int queryForCount(String id, Object parameter) {
        return ((Number) super.queryForObject(qualify(id), toParameter(parameter))).intValue();
    }

    /**
     * With a fetch control as parameter only the rows of its page are returned.
     */
    @SuppressWarnings("unchecked")
    public List<ResultType> queryForList(String id, Object parameter) {
        if (parameter instanceof IFetchControl) {
            SqlMapFetchControlWrapper wrapper = new SqlMapFetchControlWrapper((IFetchControl) parameter);
            return super.queryForList(qualify(id), wrapper, wrapper.getSkipResults(), wrapper.getMaxResults());
        }
        return super.queryForList(qualify(id), parameter);
    }

    @SuppressWarnings("unchecked")
    public List<ResultType> queryForList(String id, Object parameter, int skip, int max) {
        return super.queryForList(qualify(id), toParameter(parameter), skip, max);
    }

    /**
     * Runs a statement that returns objects of another type than the DAO's.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> queryForList(Class<T> type, String id, Object parameter) {
        return (List<T>) queryForList(id, parameter);
    }

    public Map queryForMap(String id, Object parameter, String keyProperty) {
        return super.queryForMap(qualify(id), toParameter(parameter), keyProperty);
    }

    public Map queryForMap(String id, Object parameter, String keyProperty, String valueProperty) {
        return super.queryForMap(qualify(id), toParameter(parameter), keyProperty, valueProperty);
    }

    public void queryWithRowHandler(String id, Object parameter, RowHandler rowHandler) {
        super.queryWithRowHandler(qualify(id), toParameter(parameter), rowHandler);
    }

    /**
     * Fetches the page the control asks for with the list statement, and the size of the whole
     * result with the count statement. A control asking for everything from the first row needs no
     * count: the list is the whole result.
     */
    public FetchResult<ResultType> queryForFetchResult(String listId, String countId, IFetchControl control) {
        List<ResultType> objects = queryForList(listId, control);
        int totalSize;
        if (control.getStartResult() == 1 && control.getMaxResults() == -1) {
            totalSize = objects.size();
        } else {
            totalSize = queryForCount(countId, control);
        }
        return new FetchResultImpl<ResultType>(objects, control.getStartResult(), totalSize);
    }

    /**
     * As {@link #queryForFetchResult(String, String, IFetchControl)}, for statements returning
     * objects of another type than the DAO's.
     */
    @SuppressWarnings("unchecked")
    public <T> FetchResult<T> queryForFetchResult(Class<T> type, String listId, String countId, IFetchControl control) {
        return (FetchResult<T>) queryForFetchResult(listId, countId, control);
    }

    /**
     * For a statement without a count statement: reads the whole result and cuts the control's
     * page from it.
     */
    @SuppressWarnings("unchecked")
    public FetchResult<ResultType> queryForFetchResult(String id, IFetchControl control) {
        List<ResultType> all = super.queryForList(qualify(id), toParameter(control));
        return FetchResultImpl.create(control, all);
    }

    /*
     * The forms without a parameter that the SQL map executor of iBatis 2.3 declares and the 2.1
     * DAO template does not: each runs its statement with a null parameter, as iBatis does.
     */

    public Object insert(String id) {
        return insert(id, null);
    }

    public int update(String id) {
        return update(id, null);
    }

    public int delete(String id) {
        return delete(id, null);
    }

    public ResultType queryForObject(String id) {
        return queryForObject(id, null);
    }

    public List<ResultType> queryForList(String id) {
        return queryForList(id, null);
    }

    public List<ResultType> queryForList(String id, int skip, int max) {
        return queryForList(id, null, skip, max);
    }

    public void queryWithRowHandler(String id, RowHandler rowHandler) {
        queryWithRowHandler(id, null, rowHandler);
    }

    public PaginatedList queryForPaginatedList(String id, int pageSize) {
        return queryForPaginatedList(qualify(id), null, pageSize);
    }

    public List executeBatchDetailed() {
        try {
            return getSqlMapExecutor().executeBatchDetailed();
        } catch (Exception e) {
            throw new DaoException("Failed to execute the batch", e);
        }
    }

}
