/*
 * Deprecated update step whose update method does nothing when run.
 */
package com.norvatro.update.release_26_1;

import com.norvatro.update.updater.WisUpdateAdapter;

@Deprecated
public class CreateQuartzTables extends WisUpdateAdapter {

	public void update() {
	}
}
