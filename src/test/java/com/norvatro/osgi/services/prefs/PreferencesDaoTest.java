package com.norvatro.osgi.services.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.TestDatabase;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

/**
 * Preference trees of the OSGi preferences service in the server database, through the
 * PreferencesDaoImpl that dao.xml declares.
 */
public class PreferencesDaoTest {

	@BeforeClass
	public static void configure() throws Exception {
		TestDatabase.configure();
	}

	private static SpiderPreferencesServiceImpl service(String bundleId) {
		PreferencesDao dao = DaoConfigurator.getDao(PreferencesDao.class);
		SpiderPreferencesServiceImpl service = dao.getPreferencesService(bundleId);
		if (service == null) {
			service = new SpiderPreferencesServiceImpl(bundleId);
			dao.createPreferencesService(service);
		}
		return service;
	}

	@Test
	public void storeReadAndRemoveNodes() throws Exception {
		Entity system = SystemEntityFactory.getSystemUser();
		SpiderPreferences root = service("com.example.prefs").getPreferences(system, system);
		root.node("mail/accounts").put("host", "mail.example.org");
		root.node("mail").putInt("port", 25);
		root.flush();

		// a fresh read: the set, its entry and the tree come from the database
		SpiderPreferences read = service("com.example.prefs").getPreferences(system, system);
		assertEquals(root.getId(), read.getId());
		assertArrayEquals(new String[] { "mail" }, read.childrenNames());
		assertEquals(25, read.node("mail").getInt("port", 0));
		Preferences accounts = read.node("/mail/accounts");
		assertEquals("/mail/accounts", accounts.absolutePath());
		assertEquals("mail.example.org", accounts.get("host", null));
		// another preferences set has a tree of its own
		assertEquals(0, service("com.example.other").getPreferences(system, system).childrenNames().length);

		read.node("mail").removeNode();
		read.flush();
		SpiderPreferences again = service("com.example.prefs").getPreferences(system, system);
		assertFalse(again.nodeExists("mail"));
		assertEquals(Collections.emptyList(), DaoConfigurator.getDao(PreferencesDao.class).getChildNodes(again));
	}

	@Test
	public void linksToDomainObjectsAreFoundInTheirSetAndGoWithTheOwningObject() throws Exception {
		Entity system = SystemEntityFactory.getSystemUser();
		Entity owner = SystemEntityFactory.getOwnerEntity();
		Entity anonymous = SystemEntityFactory.getAnonymousUser();
		SpiderPreferencesServiceImpl service = service("com.example.links");
		SpiderPreferences node = service.getPreferences(system, owner).node("shared/links");
		node.putObject("with", anonymous);
		node.flush();

		PreferencesDao dao = DaoConfigurator.getDao(PreferencesDao.class);
		assertTrue(dao.hasLinkedNodeValues(anonymous));
		assertFalse(dao.hasLinkedNodeValues(system));
		List<SpiderPreferences> linked = service.getPreferencesLinkedByNodeValues(anonymous);
		assertEquals(1, linked.size());
		assertEquals("/shared/links", linked.get(0).absolutePath());
		assertEquals(0, service("com.example.prefs").getPreferencesLinkedByNodeValues(anonymous).size());

		// deleting the object the preferences belong to removes them with their tree
		SpiderPreferencesFactory.getInstance().remove(owner);
		assertFalse(dao.hasLinkedNodeValues(anonymous));
		assertEquals(0, service.getPreferences(system, owner).childrenNames().length);
	}
}
