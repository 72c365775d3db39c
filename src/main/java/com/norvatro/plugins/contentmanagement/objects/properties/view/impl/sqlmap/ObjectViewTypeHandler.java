/*
 * Binds the generic enum type handler to ObjectView, letting stored view-type strings become
 * ObjectView constants.
 */
package com.norvatro.plugins.contentmanagement.objects.properties.view.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.services.impl.sqlmap.EnumTypeHandler;

public class ObjectViewTypeHandler extends EnumTypeHandler<ObjectView> {
	@Override
    protected Class<? extends Enum> getEnumClass() {
		return ObjectView.class;
	}
}
