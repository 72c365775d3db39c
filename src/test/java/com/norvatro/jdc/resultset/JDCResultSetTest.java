package com.norvatro.jdc.resultset;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

/**
 * A result set built in memory, as the updates build the rows they write back.
 */
public class JDCResultSetTest {

	@Test
	public void timestampOfTodayIsKept() throws Exception {
		JDCResultSet rs = new JDCResultSet();
		rs.addColumn("modified", Types.TIMESTAMP, true);
		rs.insertRow();
		long today = Timestamp.valueOf("2009-06-15 10:30:00").getTime();
		rs.setTimestamp("modified", today);
		assertEquals(new Timestamp(today), rs.getTimestamp("modified"));
	}
}
