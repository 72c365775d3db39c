/*
 * Mount exception with a fixed message for a requested mount that does not exist.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.mounts.api.MountException;

public class NoSuchMountException extends MountException {
    public NoSuchMountException(){
        super("The requested mount does not exist.");
    }
}
