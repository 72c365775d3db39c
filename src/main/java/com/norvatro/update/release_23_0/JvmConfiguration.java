/*
 * An update step whose update and rollback do nothing, leaving the database unchanged.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class JvmConfiguration extends WisUpdateAdapter {

	public JvmConfiguration() {
		super();
	}

	public void update() throws UpdateException {
	}

	public void rollback() {
	}
}
