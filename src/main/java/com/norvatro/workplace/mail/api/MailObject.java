package com.norvatro.workplace.mail.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDomainObject;

/**
 * Base interface for all objects in a mail store.
 * <p>
 * This interface represents all objects present in a mail store, such as {@link Message} and {@link Folder}.
 * </p>
 */
public interface MailObject extends IDomainObject, IChild {

    /**
     * The enclosing folder. Folder is itself a MailObject, so folders can nest.
     */
    Folder getParent();

}
