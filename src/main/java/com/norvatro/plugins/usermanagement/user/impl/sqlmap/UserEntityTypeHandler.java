package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.EntityHandler;

/**
 * Type handler for user entities; all handling is inherited from {@link EntityHandler}.
 */
public class UserEntityTypeHandler extends EntityHandler {
}
