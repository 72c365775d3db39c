/*
 * Moves WisConfig.xml from the server root into the WEB-INF directory supplied by the update
 * manager, then deletes ServerConfig.xml from the server root.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.File;

public class WisConfigMover extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		File newConfigFile = new File( getUpdateManager().getWebinfDir(), "WisConfig.xml" );
		File configFile = new File( getUpdateManager().getWisServerRoot(), "WisConfig.xml" );
		
		// A missing source file is not an error; only a failed rename throws.
		if ( configFile.exists() && !configFile.renameTo( newConfigFile ) ) {
			throw new UpdateException( "Could not move " + configFile + " to " + newConfigFile );
		}
		
		File serverConfigFile = new File( getUpdateManager().getWisServerRoot(), "ServerConfig.xml" );
		
		// The boolean returned by delete is ignored, so a missing ServerConfig.xml does not stop
		// the update.
		serverConfigFile.delete();
	}

}
