package com.norvatro.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.authentication.exceptions.InvalidCredentialsException;
import com.norvatro.server.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Password login through the server's authentication, on users in the server database.
 */
public class AuthFactoryTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class);
	}

	@Test
	public void loginWithValidAndInvalidPassword() throws Exception {
		UnitImpl unit = TestServer.createUnit("Acme");
		UserImpl user = TestServer.newUser(unit, "asmith", "Smith", "correct horse");
		UserHelper.getUserDao().create(user);

		assertEquals(user.getId(), AuthFactory.getAuthToken("asmith", "correct horse").getUser().getId());
		try {
			AuthFactory.getAuthToken("asmith", "wrong horse");
			fail();
		} catch (InvalidCredentialsException expected) {
		}
		try {
			AuthFactory.getAuthToken("nobody", "correct horse");
			fail();
		} catch (InvalidCredentialsException expected) {
		}
	}
}
