/*
 * An update step whose update and rollback both do nothing, so running it or rolling it back
 * leaves the database unchanged.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class AuthenticationFilterAddition extends WisUpdateAdapter {

	/* (non-Javadoc)
	 * @see com.norvatro.update.updater.WisUpdateAdapter#update()
	 */
	@Override
	public void update() throws UpdateException {
	}

	/* (non-Javadoc)
	 * @see com.norvatro.update.updater.WisUpdateAdapter#rollback()
	 */
	@Override
	public void rollback() {
	}

}
