/*
 * Makes sota_allowed a non-null int in site_objects_types_allowed, then rewrites stored values of
 * 1 as -1.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class WisObjectTypeUpdate extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		try {
		
		runUpdate("ALTER TABLE [site_objects_types_allowed]"
				+" ALTER COLUMN [sota_allowed] int NOT NULL");
		
		// This runs after the type change, so the comparison is on ints. A row holding 1 becomes
		// -1, while 0 and all other values stay as they are.
		runUpdate("UPDATE [site_objects_types_allowed]"
				+" SET [sota_allowed] = -1"
				+" WHERE [sota_allowed] = 1");
		}
		catch(Exception e) {
			
			throw new UpdateException("Unable to update WisObjectTypes.",e);
		}
	}
}
