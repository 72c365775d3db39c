/*
 * Holds one reaction text attached to a file, or to one content version of a file, together with
 * who created and last changed it and when. Each getter and mutator carries a permission
 * annotation that decides who may call it. update and delete first notify veto listeners, so a
 * VetoException stops the change before anything is saved. They then persist through the reactions
 * DAO and notify non-veto listeners.
 */
package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Date;

/*
 * This is the implementation of a file reaction for a file. 
 */
@Secured
public class FileReactionImpl implements FileReaction {
	private int id; // PK
	private String contents;

	/**
	 * Both non-default constructors set this field, so getIParent returns the file even for a
	 * reaction made on a version.
	 */
	IFile file;
//	Null when the reaction was made on the file rather than on a content version
	private IFileContentVersion version;

	User creator;
	Date creationDate;
	User lastModifier;
	Date lastModificationDate;

	/**
	 * Leaves every field unset: id is 0 and all references are null.
	 */
	public FileReactionImpl() {
	}

	FileReactionImpl(IFile file, String contents) {
		this.file = file;
		this.contents = contents;
	}

	/**
	 * version must be non-null, because its file is read here to fill the file field.
	 */
	FileReactionImpl(IFileContentVersion version, String contents) {
		this.version = version;
		this.file = version.getFile();
		this.contents = contents;
	}

	@Unchecked
	public int getId() {
		return id;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public String getContents() {
		return contents;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_EDIT)
	public void setContents(String contents) {
		this.contents = contents;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public IFile getFile() {
		return file;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public IFileContentVersion getVersion() {
		return version;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public Entity getCreator() {
		return creator;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public Date getCreationDate() {
		return creationDate;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public Entity getLastModifier() {
		return lastModifier;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public Date getLastModifiedDate() {
		return lastModificationDate;
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW)
	public boolean isEdited() {
		// Throws a NullPointerException if creationDate is null. Dates are compared by value, so a
		// reaction counts as edited only once update has stored a modification time that differs
		// from the creation time.
		return !getCreationDate().equals(getLastModifiedDate());
	}

	@MethodPermission(type = PermissionConstants.FILE_REACTION_EDIT)
	public void update() throws FileSystemException, VetoException {
		// Non-veto listeners are notified before the modifier and date are set and before the DAO
		// write. They therefore see the previous lastModifier and lastModificationDate.
		ServiceLocator.getService(EventNotifier.class)
				.notifyVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
		ServiceLocator.getService(EventNotifier.class)
				.notifyNonVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
		lastModificationDate = new Date();
		lastModifier = UserContext.currentUser();

		// Any DAO failure is wrapped in a FileSystemException with a localized message, and the
		// original exception is kept as the cause.
		try {
			getDao().update(this);
		} catch (Exception e) {
			throw new FileSystemException(KeywordConstants.EXCEPTION_FILE_REACTION_UPDATING_FAILED.getLocalized(), e);
		}
	}


	@MethodPermission(type = PermissionConstants.FILE_REACTION_DELETE)
	@Privileged
	public void delete() throws FileSystemException, VetoException {
		ServiceLocator.getService(EventNotifier.class)
				.notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
		
		try {
			getDao().delete(this);
		} catch (Exception e) {
			throw new FileSystemException(KeywordConstants.EXCEPTION_FILE_REACTION_DELETION_FAILED.getLocalized(), e);
		}
		// Unlike update, non-veto listeners hear of a deletion only after the DAO delete returned
		// without throwing.
		ServiceLocator.getService(EventNotifier.class)
				.notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
		
	}


	private FileReactionsDao getDao() {
		return DaoConfigurator.getDao(FileReactionsDao.class);
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, which keeps this consistent with equals. For example, ids 3
		// and 11 both hash to 3, and a negative id gives a value from -7 to -1.
		return this.id % 8;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o == this) {
			return true;
		}

		// Identity depends only on id, so two reactions still at the default id 0 compare equal.
		if (o instanceof FileReactionImpl) {
			FileReactionImpl that = (FileReactionImpl)o;
			return that.id == this.id;
		}

		return false;
	}

	public Entity getOwner() {
		return getCreator();
	}

	public IParent getIParent() {
		return file;
	}
}
