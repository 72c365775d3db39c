package com.norvatro.services.dao;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibatis.dao.engine.transaction.sqlmap.SqlMapDaoTransaction;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.plugins.usermanagement.entity.GenericEntityDao;
import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.GenericEntityDaoImpl;

import org.junit.Before;
import org.junit.Test;

/**
 * The server's DAO layer on a PostgreSQL database created from the shipped schema.
 */
public class ServerDatabaseTest {

	@Before
	public void configure() throws Exception {
		TestDatabase.configure();
	}

	@Test
	public void unknownStatementFailsNamingIt() {
		final Object registered = DaoConfigurator.getManager().getDao(GenericEntityDao.class);
		try {
			// runs on the transaction of the DAO that dao.xml declares
			new GenericEntityDaoImpl(DaoConfigurator.getManager()) {
				protected SqlMapExecutor getSqlMapExecutor() {
					return ((SqlMapDaoTransaction) DaoConfigurator.getManager().getTransaction((com.ibatis.dao.client.Dao) registered)).getSqlMap();
				}
			}.queryForObject("no-such-statement", null);
			fail();
		} catch (SqlMapException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("no-such-statement"));
		}
	}

	@Test
	public void aRequestLeftRollbackOnlyIsEndedByTheCleanup() throws Exception {
		// A participant's rollback marks the request's transaction and its owner never ends it;
		// CleanupFilter's reset then has to, or the thread cannot begin the next request's.
		TransactionManager.begin();
		TransactionManager.begin();
		TransactionManager.setRollbackOnly();
		TransactionManager.reset();
		try {
			assertTrue(TransactionManager.begin());
		} finally {
			TransactionManager.reset();
		}
	}
}
