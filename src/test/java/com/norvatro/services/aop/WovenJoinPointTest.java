package com.norvatro.services.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvatro.Transactional;
import com.norvatro.jndi.transaction.ITransactionManager;
import com.norvatro.jndi.transaction.TransactionManager;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WovenJoinPointTest {

	private static final List<String> events = new ArrayList<String>();

	/**
	 * A class as AspectWerkz wove it: each method hands its call to its join point, and the body is
	 * the matching aw$original method.
	 */
	public static class Account {

		private static final WovenJoinPoint DEPOSIT =
				WovenJoinPoint.get(Account.class, "deposit", "aw$original$deposit", int.class);

		private static final WovenJoinPoint BALANCE =
				WovenJoinPoint.get(Account.class, "balance", "aw$original$balance");

		private int balance;

		@Transactional
		public int deposit(int amount) throws IOException {
			return (Integer) DEPOSIT.invoke(this, this, new Object[] {amount});
		}

		int aw$original$deposit(int amount) throws IOException {
			if (amount < 0) {
				throw new IOException("negative amount");
			}
			events.add("deposit " + amount);
			balance += amount;
			return balance;
		}

		public int balance() {
			return (Integer) BALANCE.invoke(this, this, new Object[0]);
		}

		int aw$original$balance() {
			return balance;
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TransactionManager.setTransactionManager((ITransactionManager) Proxy.newProxyInstance(
				ITransactionManager.class.getClassLoader(), new Class<?>[] {ITransactionManager.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						events.add(method.getName());
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				}));
	}

	@AfterClass
	public static void tearDown() {
		TransactionManager.unload();
	}

	@Test
	public void transactionalMethodCommitsOnReturnAndRollsBackOnException() throws Exception {
		Account account = new Account();
		assertEquals(5, account.deposit(5));
		assertEquals(Arrays.asList("begin", "deposit 5", "commit"), events);

		events.clear();
		try {
			account.deposit(-1);
			fail();
		} catch (IOException e) {
			assertEquals("negative amount", e.getMessage());
		}
		assertEquals(Arrays.asList("begin", "rollback"), events);

		// No pointcut matches balance(), so it runs its body without a transaction.
		events.clear();
		assertEquals(5, account.balance());
		assertEquals(Collections.emptyList(), events);
	}
}
