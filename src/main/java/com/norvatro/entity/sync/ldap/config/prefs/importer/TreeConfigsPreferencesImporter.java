/*
 * Turns every child node of a Preferences node into one TreeConfig through a replaceable converter
 * and collects them in a list.
 */
package com.norvatro.entity.sync.ldap.config.prefs.importer;

import com.norvatro.entity.sync.ldap.config.TreeConfig;
import com.norvatro.entity.sync.ldap.config.prefs.TreeConfigPreferencesConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.InvalidNameException;

public class TreeConfigsPreferencesImporter {

	private TreeConfigPreferencesConverter converter = new TreeConfigPreferencesConverter();

	public void setConverter(TreeConfigPreferencesConverter converter) {
		this.converter = converter;
	}

	public Collection<TreeConfig> importPreferences(Preferences prefs) throws InvalidNameException, BackingStoreException {
		List<TreeConfig> result = new ArrayList<TreeConfig>();
		// One TreeConfig per child node, in childrenNames order; a node without children yields an
		// empty list.
		for (String childName : prefs.childrenNames()) {
			result.add(converter.convert(prefs.node(childName)));
		}
		return result;
	}
}
