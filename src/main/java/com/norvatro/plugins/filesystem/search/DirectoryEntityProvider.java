/*
 * Supplies directories to the search spider: single and batch lookups by id go through the
 * DirectoryFactory service, while a full scan pages through the file system DAO via the paging
 * inherited from FileSystemObjectEntityProvider.
 */
package com.norvatro.plugins.filesystem.search;

import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class DirectoryEntityProvider extends FileSystemObjectEntityProvider<IDirectory> {

    private static final Logger logger = Logger.getLogger(DirectoryEntityProvider.class);

    /**
     * An unknown id is logged as a warning and yields null rather than an exception, so one
     * missing directory does not stop the caller.
     */
    @Override
    public Object get(int entityId) {
        try {
            DirectoryFactory dirFactory = ServiceLocator.getService(DirectoryFactory.class);
            return dirFactory.getDirectory(entityId);
        } catch (NoSuchDirectoryException e) {
            logger.warn(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The primitive id array is boxed for the factory, and the factory's result is cast to an
     * id-keyed map without checking its element types.
     */
    @Override
    public Map<Integer, ?> get(int[] entityIds) {
        DirectoryFactory dirFactory = ServiceLocator.getService(DirectoryFactory.class);
        return (Map<Integer, ?>) dirFactory.getMultiple(ArrayUtils.toObject(entityIds));
    }

    /**
     * Called once per page by the inherited getAll(), with the paging window set in that method.
     */
    @Override
    protected FetchResult<IDirectory> getAll(IFetchControl fetchControl) {
        return DaoConfigurator.getDao(IFileSystemDao.class).getAllDirectories(fetchControl);
    }
}
