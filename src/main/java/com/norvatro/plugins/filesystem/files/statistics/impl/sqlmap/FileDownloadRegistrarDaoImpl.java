/*
 * Stores download statistics through named SQL map statements. Starting a download inserts a
 * statistic, finishing one updates it, and remove deletes by file.
 */
package com.norvatro.plugins.filesystem.files.statistics.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadRegistrar;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadRegistrarDao;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

public class FileDownloadRegistrarDaoImpl extends SqlMapBaseDaoTemplate implements FileDownloadRegistrarDao {

  /**
   * The registrar interface's package name is handed to the base template together with the
   * DaoManager, as the name these statement ids go with.
   */
  public FileDownloadRegistrarDaoImpl(final DaoManager daoManager) {
    super(daoManager, FileDownloadRegistrar.class.getPackage().getName());
  }

  @Override
  public void registerFinish(final FileDownloadStatistic stat) {
    // A finished download is written as an update of the passed statistic, not as a new insert.
    update("finish", stat);
  }

  @Override
  public void registerStart(final FileDownloadStatistic stat) {
    insert("start", stat);
  }

  @Override
  public void remove(final IFile file) {
    delete("delete", file);
  }

}
