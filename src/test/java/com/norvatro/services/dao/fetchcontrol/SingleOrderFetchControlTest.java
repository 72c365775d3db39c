package com.norvatro.services.dao.fetchcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvatro.services.dao.fetchcontrol.helper.sqlmap.SqlMapFetchControlWrapper;
import com.norvatro.services.dao.fetchcontrol.util.FetchResultIterable;
import com.norvatro.services.dao.fetchcontrol.util.IterableDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SingleOrderFetchControlTest {

	private enum Sort {
		NAME, DATE
	}

	@Test
	public void singleOrderControlPagesAndOrdersTheQuery() {
		SingleOrderFetchControl<Sort> control = new SingleOrderFetchControl<Sort>();
		control.setStartResult(11);
		control.setMaxResults(10);
		SqlMapFetchControlWrapper wrapper = new SqlMapFetchControlWrapper(control);
		try {
			wrapper.getOrderStatement();
			fail("an ordering control without resolver must be refused");
		} catch (IllegalStateException expected) {
		}
		control.setOrderStatementResolver(Collections.singletonMap(Sort.DATE, "modified DESC"));
		assertEquals("", wrapper.getOrderStatement());
		control.setOrder(Sort.DATE);
		assertEquals("ORDER BY modified DESC", wrapper.getOrderStatement());
		assertEquals(10, wrapper.getSkipResults());
		assertEquals(10, wrapper.getMaxResults());

		List<Integer> all = new ArrayList<Integer>();
		for (int i = 1; i <= 25; i++) {
			all.add(i);
		}
		FetchResult<Integer> page = FetchResultImpl.create(control, all);
		assertEquals(all.subList(10, 20), page.getObjects());
		assertEquals(11, page.getStartResult());
		assertEquals(20, page.getEndResult());
		assertEquals(25, page.getTotalSize());
	}

	/** A control without a limit (the default) gets one page of all results, which iteration walks. */
	@Test
	public void iterationWithoutLimitYieldsEveryResult() {
		final List<Integer> all = Arrays.asList(1, 2, 3);
		List<Integer> seen = new ArrayList<Integer>();
		for (Integer result : new FetchResultIterable<Integer>(new FetchControl(), new IterableDataProvider<Integer>() {
			public FetchResult<Integer> getData(IFetchControl control) {
				return FetchResultImpl.create(control, all);
			}
		})) {
			seen.add(result);
		}
		assertEquals(all, seen);
	}
}
