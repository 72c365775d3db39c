/*
 * Supplies files to the search spider in the same way the directory provider does: id lookups go
 * through the IFileFactory service, and full scans page through the file system DAO using the
 * inherited paging.
 */
package com.norvatro.plugins.filesystem.search;

import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class FileEntityProvider extends FileSystemObjectEntityProvider<IFile> {

    private static final Logger logger = Logger.getLogger(FileEntityProvider.class);

    /**
     * Implements the single-id lookup of the spider provider interface; the factory is resolved on
     * every call.
     */
    public Object get(int entityId) {
        IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
        try {
            return fileFactory.getFile(entityId);
        } catch (NoSuchFileException e) {
            logger.warn(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The ids are boxed for the factory, and the returned map is cast unchecked to an id-keyed
     * map.
     */
    public Map<Integer, ?> get(int[] entityIds) {
        IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
        return (Map<Integer, ?>) fileFactory.getMultiple(ArrayUtils.toObject(entityIds));
    }

    /**
     * Supplies one page of files for the paging iterable built in the superclass.
     */
    @Override
    protected FetchResult<IFile> getAll(IFetchControl fetchControl) {
        return DaoConfigurator.getDao(IFileSystemDao.class).getAllFiles(fetchControl);
    }
}
