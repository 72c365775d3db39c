package com.norvatro.entity.sync.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvatro.entity.beans.UserBean;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ExternalEntityKeyTest {

	@Test
	public void keysOfOneKindAndValueAreOneEntity() {
		Set<EntityKeyTuple<?, ?>> seen = new HashSet<EntityKeyTuple<?, ?>>();
		seen.add(new EntityKeyTuple<ExternalUserKey, UserBean>(new ExternalUserKey("cn=a"), null));
		seen.add(new EntityKeyTuple<ExternalUserKey, UserBean>(new ExternalUserKey("cn=a"), null));
		assertEquals(1, seen.size());
		// A group and a user may carry the same directory value and stay apart.
		assertFalse(new ExternalUserKey("cn=a").equals(new ExternalGroupKey("cn=a")));
		assertEquals("cn=a", new ExternalUnitKey("cn=a").toString());
	}
}
