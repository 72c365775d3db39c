/*
 * Web-facing wrapper over the plugin's download-statistics service of the same simple name, which
 * it reaches through getService. Domain objects are converted to beans in two ways: file versions
 * go through FileBeanFactory, and download records go through FileDownloadStatisticBeanFactory.
 * Both factories are held as fields and reused across calls. Statistics can be queried per file
 * version, given as a FileBean, or per user, given as a UserBean or an id. Each query converts the
 * returned list and copies it into an array sized to that list.
 */
package com.norvatro.services.ws.file.statistics;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.ws.file.beans.FileBean;
import com.norvatro.services.ws.file.beans.FileBeanFactory;
import com.norvatro.services.ws.file.statistics.beans.FileDownloadStatisticBean;
import com.norvatro.services.ws.file.statistics.beans.FileDownloadStatisticBeanFactory;

import java.util.List;

public class FileDownloadStatisticsService {
    private FileBeanFactory fileFactory = new FileBeanFactory();
    private FileDownloadStatisticBeanFactory statisticFactory = new FileDownloadStatisticBeanFactory();

    /**
     * The plugin service is fully qualified because it shares this class's simple name; the static
     * accessor is package-private.
     */
    static com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService getService() {
        return com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService.getInstance();
    }
    
    public FileBean getFile(int fileId, int major, int minor) throws NoSuchFileException {
        IFileVersionedContentStorage storageFacility = FileSystem.getInstance().getStorage();
        // This local IFileFactory shadows the bean-factory field of the same name, which is why
        // the last line reaches the field through this.
        IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
        IFile file = fileFactory.getFile(fileId);
        // A version is identified by its major and minor numbers, so major 2 and minor 1 select
        // version 2.1 of the file.
        IFileContentVersion version = storageFacility.getVersion(file, new FileVersionNumber(major, minor));
        return this.fileFactory.constructBean(version);
    }

    public FileBean[] getAllFiles() {
        // Only versions that the plugin service reports as downloaded are listed, not every file.
        List<FileBean> beans = fileFactory.constructBeanList(getService().getAllDownloadedVersions());
        return beans.toArray(new FileBean[beans.size()]);
    }
    
    public FileDownloadStatisticBean[] getStatisticsForFile(FileBean bean) throws NoSuchFileException {
        // FileBeanFactory maps the bean back to a content version; its NoSuchFileException
        // propagates to the caller.
        List<FileDownloadStatistic> statistics = getService().getDownloads(fileFactory.getVersion(bean));
        List<FileDownloadStatisticBean> beans = statisticFactory.constructBeanList(statistics);
        return beans.toArray(new FileDownloadStatisticBean[beans.size()]);
    }

    public FileDownloadStatisticBean[] getStatisticsForUser(UserBean bean) {
        // The user is rebuilt from the bean with the flag false, the value EntityManagementService
        // also uses everywhere except updateUser.
        List<FileDownloadStatistic> statistics = getService().getDownloads(new UserBeanFactory().constructUserFromBean(bean, false));
        List<FileDownloadStatisticBean> beans = statisticFactory.constructBeanList(statistics);
        return beans.toArray(new FileDownloadStatisticBean[beans.size()]);
    }

    public FileDownloadStatisticBean[] getStatisticsForUserById(int id) {
        // Here the user is looked up by id through the UserFactoryImpl singleton instead of being
        // rebuilt from a bean.
        User user = UserFactoryImpl.getInstance().getUser(id);
        List<FileDownloadStatistic> statistics = getService().getDownloads(user);
        List<FileDownloadStatisticBean> beans = statisticFactory.constructBeanList(statistics);
        return beans.toArray(new FileDownloadStatisticBean[beans.size()]);
    }
}
