/*
 * Static permission checks and move/copy operations for files and directories. The may* methods
 * combine per-type permission sets on the source with an add permission on the target. move and
 * copy both end in moveOrCopy, which locks the target directory first. It then locks either an
 * existing same-named object or a reservation for the new name. Last it locks the source and calls
 * its copyTo or moveTo. The locks nest in the order target, destination name, source.
 */
package com.norvatro.plugins.filesystem.services.impl;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.util.AbstractLockingAction;
import com.norvatro.plugins.filesystem.locking.util.FileSystemLockUtils;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.VetoException;

import java.util.Date;

public class MoveCopyService {

    /**
     * Shared locker used only to create and remove the name reservations taken during a paste into
     * a free name.
     */
    private static NullFileSystemLocker nullLocker = NullFileSystemLocker.getInstance();

    private MoveCopyService() {}

    /**
     * A move needs everything a copy needs plus the matching delete right on the source. For
     * example, a file needs FILE_PROPERTIES_VIEW, FILE_CONTENTS_VIEW and FILE_DELETE.
     */
    public static boolean mayMove(MovableFileSystemObject source) {
        PermissionConstants[] permissions;
        if (source instanceof IDirectory) {
            permissions = new PermissionConstants[] {PermissionConstants.DIRECTORY_DELETE};
        } else if (source instanceof IFile) {
            permissions = new PermissionConstants[] {PermissionConstants.FILE_DELETE};
        } else {
            // For a source that is neither a directory nor a file, no extra permissions are
            // requested here.
            permissions = new PermissionConstants[] {};
        }
        return mayCopy(source) && SecurityUtils.hasPermissions(source, permissions);
    }

    /**
     * Unlike the one-argument form, any source that is not an IFile is checked with the directory
     * permissions, and the target must also grant the matching add right.
     */
    public static boolean mayMove(MovableFileSystemObject source, IDirectory target) {
        if (source instanceof IFile) {
            return SecurityUtils.hasPermissions(
                    source, new PermissionConstants[] {PermissionConstants.FILE_PROPERTIES_VIEW,
                    PermissionConstants.FILE_CONTENTS_VIEW, PermissionConstants.FILE_DELETE})
                    && SecurityUtils.hasPermission(target, PermissionConstants.FILE_ADD);
        } else {
            return SecurityUtils.hasPermissions(source, new PermissionConstants[] {PermissionConstants.DIRECTORY_PROPERTIES_VIEW,
                    PermissionConstants.DIRECTORY_CONTENTS_VIEW, PermissionConstants.DIRECTORY_DELETE})
                    && SecurityUtils.hasPermission(target, PermissionConstants.DIRECTORY_ADD);
        }
    }

    /**
     * Copying needs only the view rights on the source's properties and contents, chosen by its
     * type.
     */
    public static boolean mayCopy(MovableFileSystemObject source) {
        PermissionConstants[] permissions;
        if (source instanceof IDirectory) {
            permissions = new PermissionConstants[] {PermissionConstants.DIRECTORY_PROPERTIES_VIEW,
                    PermissionConstants.DIRECTORY_CONTENTS_VIEW};
        } else if (source instanceof IFile) {
            permissions = new PermissionConstants[] {PermissionConstants.FILE_PROPERTIES_VIEW,
                    PermissionConstants.FILE_CONTENTS_VIEW};
        } else {
            permissions = new PermissionConstants[] {};
        }
        return SecurityUtils.hasPermissions(source, permissions);
    }

    /**
     * The target's add right is checked only after the source passes the copy check. A non-file
     * source needs DIRECTORY_ADD on the target.
     */
    public static boolean mayCopy(MovableFileSystemObject source, IDirectory target) {
        if (mayCopy(source)) {
            if (source instanceof IFile) {
            	return SecurityUtils.hasPermission(target, PermissionConstants.FILE_ADD);
            } else {
            	return SecurityUtils.hasPermission(target, PermissionConstants.DIRECTORY_ADD);
            }
        } else {
            return false;
        }
    }

    /**
     * Defaults overwrite to false, so the outcome for an existing target with the same name is
     * left to moveTo.
     */
    public static void move(final MovableFileSystemObject source, final IDirectory target)
            throws Exception {
        move(source, target, false);
    }

    public static void move(final MovableFileSystemObject source, final IDirectory target,
            boolean overwrite) throws Exception {
        moveOrCopy(source, target, false, overwrite);
    }

    /**
     * Defaults overwrite to false, in the same way as the two-argument move.
     */
    public static void copy(final MovableFileSystemObject source, final IDirectory target)
            throws Exception {
        copy(source, target, false);
    }

    public static void copy(final MovableFileSystemObject source, final IDirectory target,
            boolean overwrite) throws Exception {
        moveOrCopy(source, target, true, overwrite);
    }

    /**
     * isCopy picks copyTo or moveTo at the innermost step, and overwrite is passed through to that
     * call unchanged.
     */
    private static void moveOrCopy(final MovableFileSystemObject source,
                                   final IDirectory target, final boolean isCopy, final boolean overwrite)
            throws Exception {
    	// The whole operation runs while holding a lock on the target directory. The same long
    	// duration constant is used for every lock here, and for the reservation's expiry.
    	FileSystemLockUtils.doLocked(new AbstractLockingAction<Object>(target, false,
    	        1576800000000L, false) {

    		public Object run() throws FileSystemException, VetoException {
                FileSystemObject targetObject = null;
                // The lookup matches only an existing object of the same kind with the source's
                // name. A file of the same name does not count as a clash for a directory, and the
                // reverse holds too.
                if (source instanceof IDirectory && target.containsSubDirectory(source.getName())) {
                    targetObject = target.getSubDirectory(source.getName());
                } else if (source instanceof IFile && target.containsFile(source.getName())) {
                    targetObject = target.getFile(source.getName());
                }

                // With no existing object, a reservation lock is placed on the source's name
                // inside the target. It expires the duration constant after the current time and
                // belongs to the current user.
                if (targetObject == null) {
                    NullFileSystemObjectLock nullResourceLock =
                            new NullFileSystemObjectLock(target, source.getName(),
                                    new Date(System.currentTimeMillis() + 1576800000000L),
                                    false, UserContext.currentUser());
                    nullLocker.createLock(nullResourceLock);
                    try {
                        performPasteAction(source);
                    } catch (VetoException e) {
                        nullLocker.removeLock(nullResourceLock);
                        throw e;
                    } catch (FileSystemException e) {
                        nullLocker.removeLock(nullResourceLock);
                        throw e;
                    }
                } else {
                    // An existing object with that name is locked as well before the paste, which
                    // may overwrite it.
                    FileSystemLockUtils.doLocked(new AbstractLockingAction<Object>(targetObject, true,
                            1576800000000L) {

    					public Object run() throws FileSystemException, VetoException {
                            performPasteAction(source);
							return null;
                        }
                    });
                }
    			return null;
    		}

            // The source itself is the last thing locked. The flag passed here is true for a move
            // and false for a copy.
            private void performPasteAction(final MovableFileSystemObject source) throws FileSystemException, VetoException {
            	FileSystemLockUtils.doLocked(new AbstractLockingAction<Object>(source, !isCopy, 1576800000000L) {
    				public Object run() throws FileSystemException, VetoException {
            	        if (isCopy) {
        	                source.copyTo(target, overwrite);
        	            } else {
        	                source.moveTo(target, overwrite);
        	            }
						return null;
            	    }
            	});
            }
    	});
    }
}
