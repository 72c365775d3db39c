/*
 * Maps stored integer codes to ITemplate.Type constants for SQL maps by passing every enum
 * constant to the generic HasValueTypeHandler base.
 */
package com.norvatro.plugins.contentmanagement.templates.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.services.impl.sqlmap.HasValueTypeHandler;

public class TemplateTypeTypeHandler extends HasValueTypeHandler<ITemplate.Type>
{
	public TemplateTypeTypeHandler()
	{
		super();
	}
	
	@Override
	public ITemplate.Type[] getEnums()
	{
		return ITemplate.Type.values();
	}
}
