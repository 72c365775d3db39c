/*
 * Says whether a data value may be written, read, or deleted.
 */
package com.norvatro.services.data;

public interface IDataPermissionManager
{

    boolean writable();

    boolean readable();

    boolean deletable();
}
