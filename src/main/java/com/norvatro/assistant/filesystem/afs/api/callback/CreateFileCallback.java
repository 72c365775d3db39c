package com.norvatro.assistant.filesystem.afs.api.callback;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.util.KeyValuePair;

import java.io.File;

/**
 * Defines a callback used when creating files and directories.
 *
 * In certain scenarios, it is necessary to pause the work of the creation of the file of directory.
 * The CreateFileCallback gives options on how to proceed in case a interruptable scenario occurs.
 */
public interface CreateFileCallback {

    /**
     * Returned by fileAlreadyExists. It is the only response set here with OVERWRITE and
     * ADD_VERSION. Each enum is its own type, so IGNORE here is a different value from IGNORE in
     * the other response enums.
     */
    enum FileAlreadyExistsResponse {
        IGNORE,
        OVERWRITE,
        ADD_VERSION,
        BREAK
    }

    /**
     * Shared by noFileCreatePermission and noDirectoryCreatePermission, so a missing permission
     * offers only these two choices for files and directories alike.
     */
    enum NoAddPermissionResponse {
        IGNORE,
        BREAK
    }

    /**
     * Key of the pair returned by fileAlreadyLocked and fileReadOnly. The pair's value is the
     * optional name the file should be given, which goes with CHANGE_NAME.
     */
    enum FileNotOverwritableResponse {
        IGNORE,
        CHANGE_NAME,
        BREAK
    }

    /**
     * Returned by fileAlreadyAsDirectoryExists, when a file is being added where a directory of
     * that name exists. There is no OVERWRITE, so this callback cannot replace a directory with a
     * file.
     */
    enum FileAlreadyAsDirectoryResponse {
        IGNORE,
        BREAK
    }

    /**
     * Returned by directoryAlreadyAsFileExists, the mirror case. Again only IGNORE or BREAK, with
     * no way to replace the existing file.
     */
    enum DirectoryAlreadyAsFileResponse {
        IGNORE,
        BREAK
    }

    /**
     * Method called in case a file is newly added, and that file already exists within the afs.
     * In some cases, it is possible to determine this beforehand, in other cases this is forbidden
     * to do so. In latter case, the checks are done in a kind of synchronized block.
     * @param fileObject the file object that already exists
     * @return the method of dealing with the fact that the file is already of the second object
     */
    FileAlreadyExistsResponse fileAlreadyExists(FileSystemFileObject fileObject, FileSystemContainerObject container);

    /**
     * Method called in case a file is newly added, and that file already exists within the afs.
     * In some cases, it is possible to determine this beforehand, in other cases this is forbidden
     * to do so. In latter case, the checks are done in a kind of synchronized block.
     * @param fileObject the file object that already exists as a directory
     * @return the method of dealing with the fact that the file is already of the second object
     */
    FileAlreadyAsDirectoryResponse fileAlreadyAsDirectoryExists(FileSystemContainerObject container, FileSystemContainerObject fileObject);

    /**
     * Method called in case a file is newly added, and that file already exists within the afs.
     * In some cases, it is possible to determine this beforehand, in other cases this is forbidden
     * to do so. In latter case, the checks are done in a kind of synchronized block.
     * @param container the file object that already exists as a file
     * @return the method of dealing with the fact that the file is already of the second object
     */
    DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExists(FileSystemContainerObject directoryObject, FileSystemFileObject container);
    
    /**
     * Method called in case a aka file is newly added, but the user has no permission to add files into the
     * given container.
     * @param container the container which no permission to add into
     * @param sourceLocation the source file which could not be added
     * @return the way in which to proceed
     */
    NoAddPermissionResponse noFileCreatePermission(FileSystemContainerObject container, File sourceLocation);

    /**
     * Method called in case a aka directory is newly added, but the user has no permission to add directories into the
     * given container.
     * @param container the container which no permission to add into
     * @param sourceLocation the source file which could not be added
     * @return the way in which to proceed
     */
    NoAddPermissionResponse noDirectoryCreatePermission(FileSystemContainerObject container, File sourceLocation);


    /**
     * Method called in case an existing existing file targeted to overwrite with an added is already opened
     * by some other user.
     * @param file the file being opened
     * @param container the parent container of the file.
     * @return a KeyValuePair with a way to proceed, and optionally, the name the file should be given.
     */
    KeyValuePair<FileNotOverwritableResponse,String> fileAlreadyLocked(FileSystemFileObject file, FileSystemContainerObject container);

    /**
     * Method called in case an existing existing file targeted to overwrite is marked with read-only attribute
     * @param file the file being marked read-only
     * @param container the parent container of the file.
     * @return a KeyValuePair with a way to proceed, and optionally, the name the file should be given.
     */
    KeyValuePair<FileNotOverwritableResponse,String> fileReadOnly(FileSystemFileObject file, FileSystemContainerObject container);

}
