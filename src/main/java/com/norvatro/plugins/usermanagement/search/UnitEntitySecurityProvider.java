/*
 * Decides whether the caller may see a unit in search results by checking the company-properties
 * view permission on that unit itself.
 */
package com.norvatro.plugins.usermanagement.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class UnitEntitySecurityProvider implements SpiderEntitySecurityProvider {

    public boolean hasViewPermission(Object object) {
        // Any non-Unit object is rejected with IllegalArgumentException; a null object fails at
        // getClass with a NullPointerException.
        if (!Unit.class.isAssignableFrom(object.getClass())) {
            throw new IllegalArgumentException("object is not an instance of Unit");
        }
        Unit unit = (Unit) object;
        return SecurityUtils.hasPermission(unit, PermissionConstants.COMPANY_PROPERTIES_VIEW);
    }

}
