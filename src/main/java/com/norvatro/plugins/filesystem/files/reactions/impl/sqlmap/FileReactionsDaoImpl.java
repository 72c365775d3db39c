/*
 * Stores and reads file reactions through iBATIS SQL maps: each method hands a named mapped
 * statement and a record, file or fetch control to the base template. Fetch methods that take a
 * control give it the ordering map when it supports ordering. They then set DAO parameters on it,
 * including the control itself under "wrappedControl". Directory-based methods return at once on
 * an empty array, before any query runs.
 */
package com.norvatro.plugins.filesystem.files.reactions.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionsDao;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.IOrderFetchControl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileReactionsDaoImpl
        extends SqlMapBaseDaoTemplate<FileReaction>
        implements FileReactionsDao
{
    // Maps each reaction ordering to its SQL ORDER BY fragment
    private static final Map<FileReaction.Orderings, String> REACTION_ORDER_RESOLVER;
    static {
        REACTION_ORDER_RESOLVER = new HashMap<FileReaction.Orderings,String>();
        REACTION_ORDER_RESOLVER.put(FileReaction.Orderings.LAST_MODIFICATION_DATE_ASCENDING, "wfr_last_modified ASC");
        REACTION_ORDER_RESOLVER.put(FileReaction.Orderings.LAST_MODIFICATION_DATE_DESCENDING, "wfr_last_modified DESC");
        REACTION_ORDER_RESOLVER.put(FileReaction.Orderings.CREATION_DATE_ASCENDING, "wfr_created ASC");
        REACTION_ORDER_RESOLVER.put(FileReaction.Orderings.CREATION_DATE_DESCENDING, "wfr_created DESC");
    }

    /**
     * Only a control implementing IOrderFetchControl can take the resolver; any other control is
     * passed on unchanged, with no ordering map from here.
     */
    private static void attachOrderResolver(IFetchControl control)
    {
        if (control instanceof IOrderFetchControl)
            ((IOrderFetchControl) control).setOrderStatementResolver(REACTION_ORDER_RESOLVER);
    }

    public FileReactionsDaoImpl(DaoManager daoManager)
    {
        // The base template receives the package name of FileReactionImpl, not this class's own
        // package.
        super(daoManager, FileReactionImpl.class.getPackage().getName());
    }

    public void create(final FileReaction record)
    {
        insert("create", record);
    }

    public FileReaction get(final int id)
    {
        return queryForObject("getReaction", id);
    }

    public int count()
    {
        // The null is typed as Object so the call resolves to the parameter-object form of
        // queryForCount.
        return queryForCount("countReactions", (Object) null);
    }

    public int count(final IFile file)
    {
        return queryForCount("countFileReactions", file);
    }

    public FileReactionImpl[] get(final IFile file)
    {
        // The null control makes the two-argument get build a default FetchControl, whose result
        // objects are then copied into a FileReactionImpl array.
        return get(file, null).getObjects().toArray(new FileReactionImpl[0]);
    }

    public FetchResult<FileReaction> get(final IFile file,
            final IFetchControl control)
    {
        IFetchControl finalControl = control;
        
        // A freshly built FetchControl gets no order resolver; only a control supplied by the
        // caller is given one.
        if (finalControl == null)
            finalControl = new FetchControl();
        else
            attachOrderResolver(finalControl);
        
        finalControl.setDaoParam("file", file);
        // The control stores itself as a parameter so the mapped statement can read its settings
        // alongside the file.
        finalControl.setDaoParam("wrappedControl", finalControl);
        
        return queryForFetchResult("getFileReactions", finalControl);
    }

    public int count(IDirectory[] directories,
            IFetchControl control)
    {
        // An empty array returns zero before the control is touched; a null array throws a
        // NullPointerException here.
        if (directories.length == 0)
            return 0;
        control.setDaoParam("directories", directories);
        control.setDaoParam("wrappedControl", control);
        return queryForCount("countFilesReactions", control);
    }

    public List<FileReaction> get(IDirectory[] directories,
            IFetchControl control)
    {
        // An empty array yields an immutable empty list and leaves the control unchanged.
        if (directories.length == 0)
            return Collections.emptyList();
        // Unlike the single-file get, this method never builds a default, so the control must not
        // be null.
        attachOrderResolver(control);
        control.setDaoParam("directories", directories);
        control.setDaoParam("wrappedControl", control);
        return queryForList("getFilesReactions", control);
    }

    public void update(final FileReaction record)
    {
        update("update", record);
    }

    public void delete(final FileReaction record)
    {
        delete("deleteReaction", record);
    }

    public void delete(final IFile file)
    {
        delete("deleteFileReactions", file);
    }
    
}
