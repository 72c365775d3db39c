package com.norvatro.plugins.usermanagement.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntity;
import com.norvatro.plugins.usermanagement.entity.system.UnknownEntity;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users in the server database through the woven UserDaoImpl that dao.xml declares, with the user
 * management plug-in started (it resolves the users' units).
 */
public class UserDaoTest {

	@BeforeClass
	public static void configure() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class);
	}

	@Test
	public void createReadUpdateAndDeleteUser() throws Exception {
		UnitImpl unit = TestServer.createUnit("Example");
		UserDao dao = UserHelper.getUserDao();
		UserImpl user = new UserImpl();
		user.setUnit(unit);
		user.setLoginName("jdoe");
		user.setFirstName("John");
		user.setLastName("Doe");
		user.setEmail("john@example.org");
		user.setPassword("secret1");
		user.setActive(true);
		dao.create(user);

		User read = dao.get(user.getId());
		assertEquals("John Doe", read.getFullName());
		assertEquals("Example", read.getUnit().getName());
		assertEquals(user.getPassword(), read.getPassword());
		assertEquals(user.getId(), dao.getByLogin("JDoe").getId());
		assertEquals(user.getId(), dao.getByEmail("john@example.org").getId());

		read.setLastName("Roe");
		dao.update(read);
		assertEquals("Roe", dao.get(user.getId()).getLastName());

		dao.markDeleted(read);
		assertNull(dao.get(user.getId()));
		assertNull(dao.getByLogin("jdoe"));
	}

	@Test
	public void anEntityReferenceToTheUnknownEntityIsResolved() throws Exception {
		Entity unknown = ServiceLocator.getService(EntityFactory.class).getEntity(SystemEntity.SYSTEM_ENTITY_ID_UNKNOWN);
		assertTrue(unknown instanceof UnknownEntity);
	}
}
