/*
 * Contract for checking that aliases and resource names are well formed.
 */
package com.norvatro.osgi.services.http.alias;

public interface AliasValidationHelper {

	public boolean isValidAlias(String alias);

	public boolean isValidResourceName(String name);

}
