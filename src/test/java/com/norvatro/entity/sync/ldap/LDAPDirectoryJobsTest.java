package com.norvatro.entity.sync.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.EntitySynchronizer;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.SynchronizerCallback;
import com.norvatro.entity.sync.authentication.Authenticator;
import com.norvatro.entity.sync.authentication.PasswordAuthenticationMethod;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;
import com.norvatro.entity.sync.external.ExternalUserKey;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.openldap.OpenLDAPSynchronizerConfiguration;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.util.prefs.NullPreferencesStore;
import com.norvatro.util.prefs.StorablePreferences;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.naming.ldap.LdapName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * The synchroniser and the password login against a directory (UnboundID's in-memory LDAP server on
 * localhost), configured through preferences as the studio's synchroniser wizard saves them.
 */
public class LDAPDirectoryJobsTest {

	private static final String BASE = "dc=example,dc=com";
	private static final String JDOE = "uid=jdoe,ou=East,ou=Sales," + BASE;
	private static final String ASMITH = "uid=asmith,ou=Sales," + BASE;

	private InMemoryDirectoryServer server;

	@Before
	public void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.addAdditionalBindCredentials("cn=sync", "syncpw");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("localhost"), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: " + BASE, "objectClass: domain", "dc: example");
		server.add("dn: ou=Sales," + BASE, "objectClass: organizationalUnit", "ou: Sales");
		server.add("dn: ou=East,ou=Sales," + BASE, "objectClass: organizationalUnit", "ou: East");
		server.add("dn: " + JDOE, "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe", "userPassword: secret");
		server.add("dn: " + ASMITH, "objectClass: inetOrgPerson", "uid: asmith", "cn: Ann Smith", "sn: Smith");
		server.add("dn: cn=Staff," + BASE, "objectClass: groupOfUniqueNames", "cn: Staff", "uniqueMember: " + JDOE,
				"uniqueMember: " + ASMITH);
		server.startListening();
	}

	@After
	public void stopDirectory() {
		server.shutDown(true);
	}

	/** A synchroniser descriptor holding the given preset's configuration as the wizard stores it. */
	private EntitySynchronizerDescriptor descriptor(LDAPSynchronizerConfiguration config) throws Exception {
		config.setPort(server.getListenPort());
		config.setUsername("cn=sync");
		config.setPassword("syncpw");
		// small pages, so a run takes several paged searches
		config.setBatchSize(2);
		StorablePreferences prefs = new StorablePreferences(new NullPreferencesStore());
		LDAPEntitySynchronizerFactory.load(config, prefs);
		return new EntitySynchronizerDescriptorImpl("LDAP", null, new LDAPEntitySynchronizerFactory(), prefs, null);
	}

	/** Records what the synchroniser hands over, by the entities' names. */
	private static class Recorder implements SynchronizerCallback {
		final Map<String, String> names = new HashMap<String, String>();
		final TreeSet<String> events = new TreeSet<String>();

		public void handleEntity(ExternalEntityKey key, EntityBean entity, ExternalUnitKey unit) {
			names.put(key.getValue(), entity.getName());
			events.add(entity.getName() + "<-" + (unit == null ? null : names.get(unit.getValue())));
		}

		public void handleMemberships(ExternalGroupKey group, ExternalEntityKey... members) {
			List<String> memberNames = new ArrayList<String>();
			for (ExternalEntityKey member : members) {
				memberNames.add(names.get(member.getValue()));
			}
			events.add(names.get(group.getValue()) + ":" + memberNames);
		}
	}

	@Test
	public void runsSynchroniseTheDirectoryAndFollowItsChanges() throws Exception {
		EntitySynchronizer synchronizer = descriptor(new OpenLDAPSynchronizerConfiguration("localhost", new LdapName(BASE))).getSynchronizer();
		assertTrue(synchronizer.isHealthy());
		Recorder first = new Recorder();
		synchronizer.run(first);
		assertEquals(new TreeSet<String>(Arrays.asList("Sales<-null", "East<-Sales", "John Doe<-East",
				"Ann Smith<-Sales", "Staff<-null", "Staff:[John Doe, Ann Smith]")), first.events);

		// A renamed user keeps its key; a removed one is no longer reported, nor as a member.
		server.modify(JDOE, new Modification(ModificationType.REPLACE, "cn", "Johnny Doe"));
		server.delete(ASMITH);
		Recorder second = new Recorder();
		synchronizer.run(second);
		assertEquals(new TreeSet<String>(Arrays.asList("Sales<-null", "East<-Sales", "Johnny Doe<-East",
				"Staff<-null", "Staff:[Johnny Doe]")), second.events);
		String jdoeKey = server.getEntry(JDOE, "entryUUID").getAttributeValue("entryUUID");
		assertEquals(Arrays.asList("John Doe", "Johnny Doe"), Arrays.asList(first.names.get(jdoeKey), second.names.get(jdoeKey)));

		server.shutDown(true);
		assertFalse(synchronizer.isHealthy());
	}

	@Test
	public void usersLogInWithTheirDirectoryPasswordOnly() throws Exception {
		// as AuthFactory does for an external user; OpenLDAP keys users by entryUUID, so the DN is looked up
		Authenticator authenticator = descriptor(new OpenLDAPSynchronizerConfiguration("localhost", new LdapName(BASE))).getAuthenticator();
		assertTrue(authenticator.supportsMethod(PasswordAuthenticationMethod.class));
		PasswordAuthenticationMethod method = authenticator.getMethod(PasswordAuthenticationMethod.class);
		ExternalUserKey jdoe = new ExternalUserKey(server.getEntry(JDOE, "entryUUID").getAttributeValue("entryUUID"));

		assertTrue(method.authenticate(jdoe, new UserBean(), "secret".toCharArray()));
		assertFalse(method.authenticate(jdoe, new UserBean(), "wrong".toCharArray()));
		assertFalse(method.authenticate(jdoe, new UserBean(), new char[0]));
		try {
			method.authenticate(new ExternalUserKey("00000000-0000-0000-0000-000000000000"), new UserBean(), "secret".toCharArray());
			fail();
		} catch (SynchronizationException e) {
			// no such user in the directory
		}

		// LDAPv3 keys users by their DN, which is bound with directly
		method = descriptor(new LDAPV3SynchronizerConfiguration("localhost", new LdapName(BASE))).getAuthenticator()
				.getMethod(PasswordAuthenticationMethod.class);
		assertTrue(method.authenticate(new ExternalUserKey(JDOE), new UserBean(), "secret".toCharArray()));
		assertFalse(method.authenticate(new ExternalUserKey("uid=nobody," + BASE), new UserBean(), "secret".toCharArray()));
	}
}
