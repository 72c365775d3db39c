/*
 * Stores a FieldMapping as two child nodes, one for the bean property descriptor and one for the
 * LDAP attribute, and rebuilds it by reading both back through the delegate converters. The
 * constructor creates both delegates, and the setters can swap them.
 */
package com.norvatro.entity.sync.ldap.config.prefs;

import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.ATTRIBUTE;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.PROPERTY;

import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.LDAPAttribute;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.prefs.Preferences;

public class FieldMappingPreferencesConverter {
	private LDAPAttributePreferencesConverter attrConverter;
	private PropertyDescriptorPreferencesConverter propDescConverter;
	
	public FieldMappingPreferencesConverter() {
		attrConverter = new LDAPAttributePreferencesConverter();
		propDescConverter = new PropertyDescriptorPreferencesConverter();
	}
	
	public void setAttributeConverter(LDAPAttributePreferencesConverter converter) {
		this.attrConverter = converter;
	}
	
	public void setPropertyDescriptorConverter(PropertyDescriptorPreferencesConverter convertor) {
		this.propDescConverter = convertor;
	}
	
	public void convert(FieldMapping mapping, Preferences prefs) {
		// Each part gets its own child node, so both can use the NAME key without clashing.
		propDescConverter.convert(mapping.getEntityFieldDescriptor(), prefs.node(PROPERTY));
		attrConverter.convert(mapping.getLdapAttribute(), prefs.node(ATTRIBUTE));
	}
	
	public FieldMapping convert(Preferences prefs)
		throws ClassNotFoundException, IntrospectionException {

		// Class loading and introspection errors from the descriptor converter reach the caller.
		// If the stored property no longer exists, the descriptor is null and the mapping is built
		// with it anyway.
		PropertyDescriptor descriptor = propDescConverter.convert(prefs.node(PROPERTY));
		LDAPAttribute attribute = attrConverter.convert(prefs.node(ATTRIBUTE));
		
		return new FieldMapping(descriptor, attribute);
	}
}
