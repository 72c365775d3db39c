/*
 * Unchecked exception whose message names the missing object id; for example, id 42 gives "The
 * requested object (42) does not exist."
 */
package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.WisRuntimeException;

public class NoSuchObjectException extends WisRuntimeException {

    public NoSuchObjectException(int id) {
        super("The requested object (" + id + ") does not exist.");
    }
}
