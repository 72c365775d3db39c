/*
 * Reads download statistics back through named SQL map statements. It returns counts of all or of
 * finished downloads for a file or a content version, the versions that have statistics, and the
 * download records for a file, version or user. Each method passes its argument unchanged as the
 * statement parameter.
 */
package com.norvatro.plugins.filesystem.files.statistics.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsDao;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.List;

public class FileDownloadStatisticsDaoImpl extends SqlMapBaseDaoTemplate<FileDownloadStatistic>
    implements FileDownloadStatisticsDao {

  public FileDownloadStatisticsDaoImpl(final DaoManager daoManager) {
    // The statistics service's package name, not this DAO's, is the name given to the base
    // template for these statements.
    super(daoManager, FileDownloadStatisticsService.class.getPackage().getName());
  }

  @Override
  public long getCount(final IFile file) {
    // Counts with the "get-count-file" statement. The finished-only count for a file uses a
    // separate statement id with the same file parameter.
    return queryForCount("get-count-file", file);
  }

  @Override
  public long getFinishedCount(final IFile file) {
    return queryForCount("get-finished-count-file", file);
  }

  @Override
  public long getCount(final IFileContentVersion version) {
    return queryForCount("get-count-version", version);
  }

  @Override
  public long getFinishedCount(final IFileContentVersion version) {
    return queryForCount("get-finished-count-version", version);
  }

  @Override
  public List<IFileContentVersion> getRegisteredVersions() {
    // This typed overload maps rows to IFileContentVersion rather than the class's
    // FileDownloadStatistic type. It passes a null parameter because the query takes no filter.
    return queryForList(IFileContentVersion.class, "get-registered-versions", null);
  }

  @Override
  public List<FileDownloadStatistic> getDownloads(final IFile file) {
    // The file, version and user overloads differ only in statement id. Java chooses among them by
    // the argument's static type at compile time.
    return queryForList("get-downloads-for-file", file);
  }

  @Override
  public List<FileDownloadStatistic> getDownloads(IFileContentVersion version) {
    return queryForList("get-downloads-for-version", version);
  }

  @Override
  public List<FileDownloadStatistic> getDownloads(User user) {
    return queryForList("get-downloads-for-user", user);
  }


}
