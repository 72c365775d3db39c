/*
 * Base for shareable objects; subclasses supply the entity whose sharing is checked.
 */
package com.norvatro.services.shareable;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.shareable.api.IShareable;

public abstract class AbstractShareable implements IShareable {
	protected abstract Entity getSharingEntity();
}
