package com.norvatro.jdc.resultset;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

/**
 * Helpers for turning driver-specific column values into plain Java values.
 */
class Util {

	/**
	 * Reads the whole character content of the CLOB.
	 */
	static String clobToString(Clob clob) throws SQLException {
		Reader reader = clob.getCharacterStream();
		try {
			return IOUtils.toString(reader);
		} catch (IOException e) {
			throw new SQLException("Failed to read CLOB content", e);
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}
}
