/*
 * Supplies ObservableType as the enum class that the inherited EnumTypeHandler logic works on.
 */
package com.norvatro.vetoable.impl.sqlmap;

import com.norvatro.services.impl.sqlmap.EnumTypeHandler;
import com.norvatro.vetoable.ObservableType;

public class ObservableTypeTypeHandler extends EnumTypeHandler {

	@Override
	protected Class getEnumClass() {
		return ObservableType.class;
	}

}
