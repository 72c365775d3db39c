package com.norvatro.plugins.usermanagement.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users in the server database through the woven UserDaoImpl that dao.xml declares.
 */
public class UserDaoTest {

	@BeforeClass
	public static void configure() throws Exception {
		TestDatabase.configure();
	}

	@Test
	public void createReadUpdateAndDeleteUser() throws Exception {
		UserDao dao = UserHelper.getUserDao();
		UserImpl user = new UserImpl();
		user.setLoginName("jdoe");
		user.setFirstName("John");
		user.setLastName("Doe");
		user.setEmail("john@example.org");
		user.setPassword("secret1");
		user.setActive(true);
		dao.create(user);

		User read = dao.get(user.getId());
		assertEquals("John Doe", read.getFullName());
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
}
