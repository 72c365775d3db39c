package com.norvatro.services.dao.impl.sqlmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.helper.sqlmap.SqlMapFetchControlWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SqlMapBaseDaoTemplateTest {

	/**
	 * A DAO whose statements run against an executor that holds 25 rows and records each call as
	 * "method id skip/max".
	 */
	private static class RecordingDao extends SqlMapBaseDaoTemplate<String> {
		final List<String> calls = new ArrayList<String>();
		final List<Object> parameters = new ArrayList<Object>();
		final List<String> rows = new ArrayList<String>();

		RecordingDao() {
			super(null, "a.b");
			for (int i = 1; i <= 25; i++) {
				rows.add("r" + i);
			}
		}

		@Override
		protected SqlMapExecutor getSqlMapExecutor() {
			return (SqlMapExecutor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { SqlMapExecutor.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					String call = method.getName() + " " + args[0];
					parameters.add(args[1]);
					if (args.length == 4) {
						call += " " + args[2] + "/" + args[3];
						int skip = (Integer) args[2];
						int max = (Integer) args[3];
						calls.add(call);
						return rows.subList(skip, max < 0 ? rows.size() : Math.min(rows.size(), skip + max));
					}
					calls.add(call);
					if (method.getReturnType() == int.class) {
						return 1;
					}
					return method.getName().equals("queryForObject") ? (Object) Integer.valueOf(rows.size()) : rows;
				}
			});
		}
	}

	@Test
	public void statementsAreQualifiedAndFetchControlsPageTheRows() {
		RecordingDao dao = new RecordingDao();
		dao.insert("create", "x");
		dao.update("com.other.update", "x");
		assertEquals(Arrays.asList("insert a.b.create", "update com.other.update"), dao.calls);

		FetchControl control = new FetchControl();
		control.setStartResult(11);
		control.setMaxResults(10);
		control.setDaoParam("page", "p");
		dao.calls.clear();
		dao.parameters.clear();
		FetchResult<String> page = dao.queryForFetchResult("list", "count", control);
		assertEquals(Arrays.asList("queryForList a.b.list 10/10", "queryForObject a.b.count"), dao.calls);
		assertTrue(dao.parameters.get(0) instanceof SqlMapFetchControlWrapper);
		assertEquals("p", ((SqlMapFetchControlWrapper) dao.parameters.get(1)).getParams().get("page"));
		assertEquals(Arrays.asList("r11", "r12", "r13", "r14", "r15", "r16", "r17", "r18", "r19", "r20"), page.getObjects());
		assertEquals(11, page.getStartResult());
		assertEquals(25, page.getTotalSize());

		// Everything from the first row needs no count statement.
		dao.calls.clear();
		FetchResult<String> all = dao.queryForFetchResult("list", "count", new FetchControl());
		assertEquals(Arrays.asList("queryForList a.b.list 0/-999999"), dao.calls);
		assertEquals(25, all.getTotalSize());

		// Without a count statement the page is cut from the whole result.
		dao.calls.clear();
		FetchResult<String> last = dao.queryForFetchResult("list", control(21, 10));
		assertEquals(Arrays.asList("queryForList a.b.list"), dao.calls);
		assertEquals(Arrays.asList("r21", "r22", "r23", "r24", "r25"), last.getObjects());
		assertEquals(25, dao.queryForCount("count", null));
	}

	private static FetchControl control(int start, int max) {
		FetchControl control = new FetchControl();
		control.setStartResult(start);
		control.setMaxResults(max);
		return control;
	}
}
