/*
 * Contract for one operating system: recognising its os.name value and supplying its application
 * resolvers.
 */
package com.norvatro.assistant.config.os;

import com.norvatro.assistant.integration.ApplicationResolver;

import java.util.List;

public interface OsResolver
{
	public boolean isOs(String name);

	public List<ApplicationResolver> getApplicationResolvers();
}
