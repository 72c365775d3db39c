/*
 * Turns one download record into a bean. The downloader becomes a nested user bean and the
 * downloaded version becomes a nested file bean. A fresh UserBeanFactory and FileBeanFactory are
 * created for every record converted.
 */
package com.norvatro.services.ws.file.statistics.beans;

import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.ws.AbstractBeanFactory;
import com.norvatro.services.ws.file.beans.FileBeanFactory;

public class FileDownloadStatisticBeanFactory extends AbstractBeanFactory<FileDownloadStatisticBean, FileDownloadStatistic> {

    public FileDownloadStatisticBean constructBean(FileDownloadStatistic domainObject) {
        FileDownloadStatisticBean bean = new FileDownloadStatisticBean();
        bean.setUser(new UserBeanFactory().constructBean(domainObject.getUser()));
        // The record's finish and start dates are stored in the bean's finish and start time
        // properties.
        bean.setFinishTime(domainObject.getFinishDate());
        bean.setStartTime(domainObject.getStartDate());
        bean.setFile(new FileBeanFactory().constructBean(domainObject.getVersion()));
        return bean;
    }

}
