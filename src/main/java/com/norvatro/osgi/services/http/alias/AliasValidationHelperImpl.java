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
		// As with an alias, the bare root is accepted and denotes the bundle root.
		if (name.equals("/")) {
			return true;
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
