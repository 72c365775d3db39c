package com.norvatro.entity.sync.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.beans.GroupBean;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.SynchronizationCallbackException;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.SynchronizerCallback;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;
import com.norvatro.entity.sync.external.ExternalUserKey;
import com.norvatro.entity.sync.ldap.authentication.password.LDAPPasswordAuthenticationHelper;
import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;
import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.msad.MSADSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.openldap.OpenLDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;
import com.norvatro.entity.sync.ldap.util.LDAPContextConfiguration;
import com.norvatro.entity.sync.ldap.util.schema.LDAPSchema;
import com.norvatro.entity.sync.ldap.util.schema.LDAPSchemaException;
import com.norvatro.util.prefs.StorablePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.Preferences;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

import org.junit.Test;

/** The synchronisation and login rules that need no directory server. */
public class LDAPSyncRulesTest {

	private static final String BASE = "dc=example,dc=com";

	/** Records what the synchroniser hands to the server, in order. */
	private static class Recorder implements SynchronizerCallback {
		final List<String> events = new ArrayList<String>();
		final Map<String, EntityBean> beans = new HashMap<String, EntityBean>();

		public void handleEntity(ExternalEntityKey key, EntityBean entity, ExternalUnitKey unit) {
			events.add(key + "<-" + unit);
			beans.put(key.toString(), entity);
		}

		public void handleMemberships(ExternalGroupKey group, ExternalEntityKey... members) {
			events.add(group + ":" + Arrays.toString(members));
		}
	}

	private static SearchResult entry(String dn, String objectClass, Object... attributes) {
		BasicAttributes attrs = new BasicAttributes(true);
		attrs.put(new BasicAttribute("objectClass", objectClass));
		for (int i = 0; i < attributes.length; i += 2) {
			attrs.put(new BasicAttribute((String) attributes[i], attributes[i + 1]));
		}
		SearchResult result = new SearchResult(dn, null, attrs);
		result.setNameInNamespace(dn);
		return result;
	}

	@Test
	public void entriesBecomeUnitsUsersGroupsAndMembershipsParentsFirst() throws Exception {
		LDAPSynchronizerConfiguration config = new OpenLDAPSynchronizerConfiguration("localhost", new LdapName(BASE));
		Recorder callback = new Recorder();
		LDAPEntityRegistration registration = new LDAPEntityRegistration();
		LDAPMemberHandler members = new LDAPMemberHandler(callback, registration);
		LDAPResultHandler handler = new LDAPResultHandler(config,
				new LDAPCallbackHandler(callback, registration, new LdapName(BASE)), members, registration);

		// A sub-unit seen before its parent waits for it.
		handler.handleResult(entry("ou=East,ou=Sales," + BASE, "organizationalUnit", "entryUUID", "u2", "ou", "East"));
		assertTrue(callback.events.isEmpty());
		handler.handleResult(entry("ou=Sales," + BASE, "organizationalUnit", "entryUUID", "u1", "ou", "Sales"));
		String userDn = "uid=jdoe,ou=East,ou=Sales," + BASE;
		handler.handleResult(entry(userDn, "organizationalPerson", "entryUUID", "p1", "cn", "John Doe",
				"givenName", "John", "sn", "Doe", "mail", "jdoe@example.com"));
		SearchResult group = entry("cn=Staff," + BASE, "groupOfUniqueNames", "entryUUID", "g1", "cn", "Staff");
		BasicAttribute uniqueMember = new BasicAttribute("uniqueMember", userDn);
		uniqueMember.add("uid=ghost," + BASE);
		group.getAttributes().put(uniqueMember);
		handler.handleResult(group);
		members.handleMemberships();

		// Members outside the synchronised entries are left out.
		assertEquals(Arrays.asList("u1<-null", "u2<-u1", "p1<-u2", "g1<-null", "g1:[p1]"), callback.events);
		UserBean user = (UserBean) callback.beans.get("p1");
		assertEquals(Arrays.asList("John Doe", "John", "Doe", "jdoe@example.com"),
				Arrays.asList(user.getName(), user.getFirstName(), user.getLastName(), user.getEmail()));
		assertTrue(user.isActive());
		assertEquals(2, ((GroupBean) callback.beans.get("g1")).getShareMode());
	}

	@Test
	public void binaryKeysAreHexEncodedAndUnmappableEntriesRefused() throws Exception {
		LDAPSynchronizerConfiguration config = new MSADSynchronizerConfiguration("localhost", new LdapName(BASE));
		Recorder callback = new Recorder();
		LDAPEntityRegistration registration = new LDAPEntityRegistration();
		LDAPResultHandler handler = new LDAPResultHandler(config, new LDAPCallbackHandler(callback, registration,
				new LdapName(BASE)), new LDAPMemberHandler(callback, registration), registration);

		handler.handleResult(entry("cn=jdoe," + BASE, "user", "objectGUID;binary", new byte[] { 0x0a, (byte) 0xff },
				"sAMAccountName", "jdoe"));
		assertEquals(new ExternalUserKey("0aff"), registration.getRegisteredKey(new LdapName("cn=jdoe," + BASE)));

		try {
			handler.handleResult(entry("cn=lp1," + BASE, "printer"));
			fail();
		} catch (SynchronizationException e) {
			// no mapping for this object class
		}
		try {
			handler.handleResult(entry("cn=nokey," + BASE, "user", "sAMAccountName", "nokey"));
			fail();
		} catch (SynchronizationCallbackException e) {
			// no key
		}
		assertFalse(registration.isRegistered(new LdapName("cn=nokey," + BASE)));
		assertEquals(1, callback.events.size());
	}

	@Test
	public void passwordLoginBindsAsTheUserNotTheSynchronisationAccount() throws Exception {
		LDAPSynchronizerConfiguration config = new OpenLDAPSynchronizerConfiguration("localhost", new LdapName(BASE), 636, true);
		config.setUsername("cn=sync," + BASE);
		config.setPassword("syncpw");
		config.setAuthenticationType(LDAPAuthenticationType.DIGEST_MD5);

		LDAPContextConfiguration login = new LDAPPasswordAuthenticationHelper(config)
				.createAuthConfiguration("uid=jdoe," + BASE, "secret".toCharArray());
		assertEquals(Arrays.<Object>asList("uid=jdoe," + BASE, "secret", 636, true,
				LDAPAuthenticationType.SIMPLE),
				Arrays.<Object>asList(login.getUsername(), login.getPassword(), login.getPort(), login.isConnectSecure(),
						login.getAuthenticationType()));
	}

	@Test
	public void presetConfigurationsLoadBackFromPreferencesUnchanged() throws Exception {
		LDAPSynchronizerConfiguration[] presets = {
				new OpenLDAPSynchronizerConfiguration("ldap.example.com", new LdapName(BASE)),
				new MSADSynchronizerConfiguration("ad.example.com", new LdapName(BASE)) };
		presets[1].getGroupMappings().setEnabled(false);
		for (LDAPSynchronizerConfiguration preset : presets) {
			preset.setUsername("cn=sync," + BASE);
			preset.setPassword("syncpw");
			Preferences prefs = new StorablePreferences(null);
			LDAPEntitySynchronizerFactory.load(preset, prefs);
			assertEquals(describe(preset), describe(LDAPEntitySynchronizerFactory.convert(prefs)));
		}
	}

	/** A schema that cannot be read is reported as a schema error. */
	@Test
	public void anUnreadableSchemaIsASchemaError() throws Exception {
		// a context with no environment reaches no directory
		LDAPSchema schema = new LDAPSchema(new InitialDirContext(true) {});
		try {
			schema.getObjectClasses();
			fail();
		} catch (LDAPSchemaException e) {
			assertEquals("Schemacontext could not be retrieved.", e.getMessage());
		}
	}

	/** Everything a configuration holds; field mappings as a set, their order has no meaning. */
	private static List<Object> describe(LDAPSynchronizerConfiguration c) {
		List<Object> all = new ArrayList<Object>(Arrays.<Object>asList(c.getHost(), c.getPort(), c.isUseSsl(),
				c.getType(), c.getAuthenticationType(), c.getUsername(), c.getPassword(), c.getBatchSize(),
				c.getStartLocation(), c.isFollowReferrals(), c.getUserAuthenticationConfig().getAuthenticationType(),
				c.getUserAuthenticationConfig().getPrincipalAttribute().getFetchName()));
		for (LDAPSynchronizerConfiguration.ExternalEntityType type : LDAPSynchronizerConfiguration.ExternalEntityType.values()) {
			EntityMappingConfig m = c.getMappings(type);
			Set<String> fields = new TreeSet<String>();
			for (FieldMapping f : m.getFieldMappings()) {
				fields.add(f.getEntityFieldDescriptor().getName() + "<-" + f.getLdapAttribute().getFetchName());
			}
			all.addAll(Arrays.<Object>asList(m.isEnabled(), m.getObjectClassName(), m.getFilter(),
					m.getKeyAttribute().getFetchName(), m.isIgnoreHierarchy(), fields));
		}
		return all;
	}
}
