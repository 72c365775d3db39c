/*
 * Deletes the wg_type addfield entry from the group fields of the WIS config document held by the
 * update manager, working on the in-memory DOM. Any failure in the lookup or the removal is
 * wrapped in an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.xml.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Removes the 'wg_type' group field from the WIS config.
 *
 */
public class WisConfigGroupType extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		try {
			
			Document config = getUpdateManager().getWisConfigDocument();
			
			// Remove old param from WisConfig
			Node groupTypeNode = XmlUtilities.searchNode(config,
												"/WIS/Settings/groupFields/addfield[@name='wg_type']");
			
			// A missing node is skipped, so a config without the entry, or one already updated,
			// passes through unchanged.
			if( groupTypeNode != null ) groupTypeNode.getParentNode().removeChild( groupTypeNode );
		}
		catch( Exception e ) {
			
			throw new UpdateException("Could not remove field 'wg_type' from WISConfig.xml.", e);
		}
	}
}
