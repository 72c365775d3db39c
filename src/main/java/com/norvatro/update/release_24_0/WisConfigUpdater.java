/*
 * Edits the WIS config DOM held by the update manager. It appends a commented Logging block that
 * points log4j at a config file path, then removes the wc_contact company field. Whitespace text
 * nodes are placed around each new node so the written file keeps its indentation. Any exception
 * becomes an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.xml.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Adds the logging configuration to the WIS config and removes the
 * 'wc_contact' company field.
 *
 */
public class WisConfigUpdater extends WisUpdateAdapter {

	// The root of the config-file.
	private Document root;

	@Override
	public void update() throws UpdateException {
	
		try {
			
			root = getUpdateManager().getWisConfigDocument();
			
			// Add log4j-elements.
			Node settings = XmlUtilities.searchNode( root, "./WIS/Settings" );
			
			// The tab, comment and newline-tab text nodes place the new block as a commented child
			// of Settings, indented like its siblings.
			settings.appendChild( root.createTextNode("\t") );
			settings.appendChild( root.createComment( " Logging-configuration ") );
			settings.appendChild( root.createTextNode("\n\t\t"));
			
			// The elements nest as Logging > log4j > configFile. Each child is preceded by a
			// newline and one more tab than its parent, and is followed by the parent's
			// indentation before the parent's closing tag.
			Node loggingNode = root.createElement("Logging");
			loggingNode.appendChild( root.createTextNode("\n\t\t\t"));
			Node log4jNode = root.createElement("log4j");
			log4jNode.appendChild( root.createTextNode("\n\t\t\t\t"));
			Node configFileNode = root.createElement("configFile");
			// The Java literal uses escaped backslashes, so the text written is a path with single
			// backslashes starting at \WIS.
			configFileNode.appendChild( root.createTextNode("\\WIS\\Java\\Log\\logger.xml"));
			log4jNode.appendChild(configFileNode);
			log4jNode.appendChild( root.createTextNode("\n\t\t\t"));
			loggingNode.appendChild(log4jNode);
			loggingNode.appendChild( root.createTextNode("\n\t\t"));
			settings.appendChild( loggingNode );
			
			settings.appendChild( root.createTextNode("\n\t"));
			
			// Remove old param from WisConfig
			Node contactNode = XmlUtilities.searchNode( settings,
					"./companyFields/addfield[@name='wc_contact']");
			
			// The lookup is relative to Settings. An absent entry is skipped, so the removal does
			// nothing when the field is already gone.
			if( contactNode != null ) contactNode.getParentNode().removeChild( contactNode );
											
			// Release memory.
			root = null;
		}
		catch( Exception e ) {
			
			throw new UpdateException("Failed to modify WISConfig.xml", e);
		}
	}
}
