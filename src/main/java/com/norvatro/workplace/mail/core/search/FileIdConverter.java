/*
 * Lets Compass store an IFile property as an int by replacing the file with its getId() value and
 * handing that to IntConverter's string formatting, so the index holds the file's numeric id.
 */
package com.norvatro.workplace.mail.core.search;

import com.norvatro.plugins.filesystem.files.api.IFile;

import org.compass.core.converter.basic.IntConverter;
import org.compass.core.mapping.ResourcePropertyMapping;
import org.compass.core.marshall.MarshallingContext;

public class FileIdConverter extends IntConverter
{
	/* (non-Javadoc)
	 * @see org.compass.core.converter.basic.IntConverter#doToString(java.lang.Object, org.compass.core.mapping.ResourcePropertyMapping, org.compass.core.marshall.MarshallingContext)
	 */
	@Override
	protected String doToString(
		Object obj,
		ResourcePropertyMapping resourcePropertyMapping,
		MarshallingContext context)
	{
		int id = ((IFile)obj).getId();
		return super.doToString(id, resourcePropertyMapping, context);
	}
}
