package com.norvatro.entity.sync.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.authentication.PasswordAuthenticationMethod;
import com.norvatro.entity.sync.external.ExternalUserKey;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.openldap.OpenLDAPSynchronizerConfiguration;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorFactory;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.plugins.usermanagement.sync.SynchronizationController;
import com.norvatro.plugins.usermanagement.sync.SynchronizationExecutionJob;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.transaction.TransactionTemplate;
import com.norvatro.util.prefs.NullPreferencesStore;
import com.norvatro.util.prefs.StorablePreferences;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.naming.ldap.LdapName;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * The synchroniser and the password login against a directory (UnboundID's in-memory LDAP server on
 * localhost), configured through preferences as the studio's synchroniser wizard saves them: runs of
 * the server's synchronisation job fill the server database (behind the licence check, with the user
 * management plug-in), whose users then log in through AuthFactory.
 */
public class LDAPDirectoryJobsTest {

	private static final String BASE = "dc=example,dc=com";
	private static final String JDOE = "uid=jdoe,ou=East,ou=Sales," + BASE;
	private static final String ASMITH = "uid=asmith,ou=Sales," + BASE;

	private InMemoryDirectoryServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class);
	}

	@Before
	public void startDirectory() throws Exception {
		// synchronisation and login rules, not access
		TestServer.checkNothing(true);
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
		TestServer.checkNothing(false);
		server.shutDown(true);
	}

	/** The given preset's configuration in preferences, as the studio's synchroniser wizard converts it. */
	private StorablePreferences configuration(LDAPSynchronizerConfiguration config) {
		config.setPort(server.getListenPort());
		config.setUsername("cn=sync");
		config.setPassword("syncpw");
		// small pages, so a run takes several paged searches
		config.setBatchSize(2);
		StorablePreferences prefs = new StorablePreferences(new NullPreferencesStore());
		LDAPEntitySynchronizerFactory.load(config, prefs);
		return prefs;
	}

	/** A synchroniser for a new unit, stored as the wizard stores it, then loaded back from the database. */
	private static EntitySynchronizerDescriptorImpl store(final StorablePreferences configuration) throws Exception {
		final EntitySynchronizerDescriptorFactory factory = UserManagement.getInstance().getSynchronizationController()
				.getSynchronizerDescriptorFactory();
		int id = new TransactionTemplate(Executors.defaultThreadFactory()).execute(new Callable<Integer>() {
			public Integer call() throws Exception {
				UnitImpl unit = new UnitImpl();
				unit.setName("Directory");
				unit.setActive(true);
				UnitFactoryImpl.getInstance().createUnit(unit);
				EntitySynchronizerDescriptorImpl descriptor = new EntitySynchronizerDescriptorImpl("LDAP", null,
						new LDAPEntitySynchronizerFactory(), configuration, unit);
				factory.createDescriptor(descriptor);
				return descriptor.getId();
			}
		});
		return factory.getSynchronizerDescriptor(id);
	}

	/** A full synchronisation run as the server's scheduler starts it, in a transaction; a failure fails the test. */
	private static void synchronise(EntitySynchronizerDescriptorImpl descriptor) throws Exception {
		SynchronizationController controller = UserManagement.getInstance().getSynchronizationController();
		final Runnable job = new SynchronizationExecutionJob(descriptor, controller.getCallbackFactory(), controller.getRunRegistration()) {
			@Override
			protected void handleException(Exception ex) {
				throw new AssertionError(ex);
			}
		};
		new TransactionTemplate(Executors.defaultThreadFactory()).execute(new Callable<Void>() {
			public Void call() {
				job.run();
				return null;
			}
		});
	}

	/** The unit's units, groups with their members, and users, as the database holds them. */
	private static String tree(Unit unit) throws Exception {
		StringBuilder tree = new StringBuilder(unit.getDisplayName()).append("(");
		for (Unit child : unit.getUnits()) {
			tree.append(tree(child)).append(" ");
		}
		for (Group group : unit.getGroups(false)) {
			tree.append(group.getDisplayName()).append(names(group.getMembers())).append(" ");
		}
		for (User user : unit.getUsers()) {
			tree.append(user.getLoginName()).append(" ");
		}
		return tree.toString().trim() + ")";
	}

	private static List<String> names(List<Entity> users) {
		List<String> names = new ArrayList<String>();
		for (Entity user : users) {
			names.add(((User) user).getLoginName());
		}
		return names;
	}

	private static boolean refused(String login, String password) throws Exception {
		try {
			AuthFactory.getAuthToken(login, password);
			return false;
		} catch (AuthenticationException e) {
			return true;
		}
	}

	@Test
	public void runsSynchroniseTheDirectoryIntoTheDatabaseAndItsUsersLogIn() throws Exception {
		EntitySynchronizerDescriptorImpl descriptor = store(configuration(new OpenLDAPSynchronizerConfiguration("localhost", new LdapName(BASE))));
		assertTrue(descriptor.getSynchronizer().isHealthy());
		synchronise(descriptor);
		assertEquals("Directory(Sales(East(John Doe) Ann Smith) Staff[John Doe, Ann Smith])", tree(descriptor.getUnit()));

		// the OpenLDAP preset logs users in by their cn, with the password the directory checks
		User jdoe = UserFactoryImpl.getInstance().getUser("John Doe");
		assertTrue(jdoe instanceof ExternalUser);
		assertEquals(jdoe.getId(), AuthFactory.getAuthToken("John Doe", "secret").getUser().getId());
		assertTrue(refused("John Doe", "wrong"));
		assertTrue(refused("John Doe", ""));
		assertTrue(refused("nobody", "secret"));

		// A renamed user keeps its record; a removed one can no longer log in, and the next run removes it.
		server.modify(JDOE, new Modification(ModificationType.REPLACE, "cn", "Johnny Doe"));
		server.delete(ASMITH);
		assertTrue(refused("Ann Smith", "secret"));
		synchronise(descriptor);
		assertEquals("Directory(Sales(East(Johnny Doe)) Staff[Johnny Doe])", tree(descriptor.getUnit()));
		assertEquals(jdoe.getId(), AuthFactory.getAuthToken("Johnny Doe", "secret").getUser().getId());
		assertTrue(refused("John Doe", "secret"));

		server.shutDown(true);
		assertFalse(descriptor.getSynchronizer().isHealthy());
	}

	@Test
	public void ldapV3UsersAreBoundWithTheirDnAsKey() throws Exception {
		// LDAPv3 keys users by their DN, which is bound with directly
		PasswordAuthenticationMethod method = new EntitySynchronizerDescriptorImpl("LDAP", null, new LDAPEntitySynchronizerFactory(),
				configuration(new LDAPV3SynchronizerConfiguration("localhost", new LdapName(BASE))), null).getAuthenticator()
				.getMethod(PasswordAuthenticationMethod.class);
		assertTrue(method.authenticate(new ExternalUserKey(JDOE), new UserBean(), "secret".toCharArray()));
		assertFalse(method.authenticate(new ExternalUserKey(JDOE), new UserBean(), "wrong".toCharArray()));
		assertFalse(method.authenticate(new ExternalUserKey("uid=nobody," + BASE), new UserBean(), "secret".toCharArray()));
	}

	/** A synchroniser whose creation a listener vetoes is not kept. */
	@Test
	public void aVetoedSynchroniserIsNotStored() throws Exception {
		UnitImpl unit = new UnitImpl();
		unit.setName("Vetoed");
		unit.setActive(true);
		UnitFactoryImpl.getInstance().createUnit(unit);
		EntitySynchronizerDescriptorFactory factory = UserManagement.getInstance().getSynchronizationController()
				.getSynchronizerDescriptorFactory();
		VetoListener<Object> veto = new VetoListener<Object>() {
			public void updateVeto(ChangeObject<Object> change) throws VetoException {
				if (change.getChangedObject() instanceof EntitySynchronizerDescriptorImpl) {
					throw new VetoException("no synchronisers");
				}
			}
		};
		ServiceLocator.getService(EventNotifier.class).addVetoListener(veto);
		try {
			factory.createDescriptor(new EntitySynchronizerDescriptorImpl("LDAP", null, new LDAPEntitySynchronizerFactory(),
					configuration(new OpenLDAPSynchronizerConfiguration("localhost", new LdapName(BASE))), unit));
			fail("the listener vetoes");
		} catch (VetoException expected) {
		} finally {
			ServiceLocator.getService(EventNotifier.class).removeVetoListener(veto);
		}
		assertEquals(0, factory.getSynchronizerDescriptors(unit).size());
	}
}
