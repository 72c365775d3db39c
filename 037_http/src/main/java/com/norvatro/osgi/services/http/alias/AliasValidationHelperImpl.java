package com.norvatro.osgi.services.http.alias;

public class AliasValidationHelperImpl implements AliasValidationHelper {

	public boolean isValidAlias(String alias) {
		// The root is the only alias allowed to end with "/".
		if (alias.equals("/")) {
			return true;
		}

		if (!alias.startsWith("/")) {
			return false;
		}

		if (alias.endsWith("/")) {
			return false;
		}

		return true;
	}

	public boolean isValidResourceName(String name) {
		// Unlike an alias, the bare root is rejected as a resource name.
		if (name.equals("/")) {
			return false;
		}

		if (!name.startsWith("/")) {
			return false;
		}

		if (name.endsWith("/")) {
			return false;
		}

		return true;
	}

}
