/*
 * Copies the fields of one lock into a FileSystemObjectLockBean. The list conversion that callers
 * use, constructBeanList, is inherited from AbstractBeanFactory and builds on this method.
 */
package com.norvatro.services.ws.file.locking.beans;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.services.ws.AbstractBeanFactory;

public class FileSystemObjectLockBeanFactory extends
		AbstractBeanFactory<FileSystemObjectLockBean, FileSystemObjectLock<FileSystemObject>> {

	public FileSystemObjectLockBean constructBean(
			FileSystemObjectLock<FileSystemObject> domainObject) {
		FileSystemObjectLockBean bean = new FileSystemObjectLockBean();
		bean.setCreationDate(domainObject.getCreationDate());
		bean.setExclusive(domainObject.isExclusive());
		bean.setExpirationDate(domainObject.getExpirationDate());
		bean.setExternalId(domainObject.getExternalId());
		bean.setId(domainObject.getId());
		// Only the owner's display name is kept, so getOwner() must not return null here.
		bean.setOwner(domainObject.getOwner().getDisplayName());
		bean.setOwnerContactInfo(domainObject.getOwnerContactInfo());
		return bean;
	}

}
