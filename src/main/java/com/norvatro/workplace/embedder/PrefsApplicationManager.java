/*
 * Persists the title and the applications in the OSGi system preferences tree. The title is a key
 * on the root node. Each application is a child of the "applications" node, named by a random UUID
 * and holding name and url keys. applicationPaths maps each loaded or added application to the
 * absolute path of its node; removal finds the node only through this map, so lookups depend on
 * how EmbeddedApplication defines equality. Each BackingStoreException is rethrown as a
 * RuntimeException.
 */
package com.norvatro.workplace.embedder;

import com.norvatro.osgi.localization.IMessagesProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.prefs.PreferencesService;

/**
 * Uses {@link Preferences} to persist this application manager.
 *
 */
public class PrefsApplicationManager extends AbstractEmbeddedApplicationManager {
	private static final String KEY_TITLE = "title";
	private static final String KEY_NAME = "name";
	private static final String KEY_URL = "url";
	
	private static final String NODE_APPLICATIONS = "applications";
	
	private Preferences prefs;
	private final IMessagesProvider messagesProvider;
	private Map<EmbeddedApplication, String> applicationPaths;
	
	public PrefsApplicationManager(PreferencesService prefService, IMessagesProvider msgProvider) {
		this.messagesProvider = msgProvider;
		this.prefs = prefService.getSystemPreferences();
		this.applicationPaths = new HashMap<EmbeddedApplication, String>();
	}
	
	@Override
	protected String loadTitle() {
		// When no title is stored, the localized "default_title" message is returned; it is not
		// written back until setTitle runs.
		return this.prefs.get(KEY_TITLE, this.messagesProvider.getMessages().getString("default_title"));
	}

	@Override
	protected List<EmbeddedApplication> loadApplications() {
		List<EmbeddedApplication> result = new ArrayList<EmbeddedApplication>();
		
		try {
			Preferences appsNode = this.prefs.node(NODE_APPLICATIONS);
			for(String childName : appsNode.childrenNames()) {
				Preferences appNode = appsNode.node(childName);
				
				// A missing key yields null, so an application can be built with a null name or
				// url.
				String name = appNode.get(KEY_NAME, null);
				String url = appNode.get(KEY_URL, null);
				
				EmbeddedApplication app = new EmbeddedApplication(name, url);
				String appPath = appNode.absolutePath();
				this.applicationPaths.put(app, appPath);
				
				result.add(app);
			}
			
			return result;
		}
		catch(BackingStoreException bse) {
			throw new RuntimeException(bse);
		}
	}

	@Override
	protected void storeApplicationAddition(EmbeddedApplication addedApplication) {
		try {
			Preferences appsNode = this.prefs.node(NODE_APPLICATIONS);
			String uniqueName = UUID.randomUUID().toString();
			Preferences appNode = appsNode.node(uniqueName);
			String path = appNode.absolutePath();
			
			appNode.put(KEY_NAME, addedApplication.getName());
			appNode.put(KEY_URL, addedApplication.getUrl());
			// The flush writes the new node and both of its keys; the map entry is added only
			// after the flush succeeds.
			appNode.flush();
			
			this.applicationPaths.put(addedApplication, path);
		}
		catch(BackingStoreException bse) {
			throw new RuntimeException(bse);
		}
	}

	@Override
	protected void storeApplicationRemoval(EmbeddedApplication removedApplication) {
		String appPath = this.applicationPaths.get(removedApplication);
		Preferences appNode = this.prefs.node(appPath);
		// The parent is read before removeNode, because a node that has been removed can no longer
		// report its parent.
		Preferences parentNode = appNode.parent();
		
		try {
			appNode.removeNode();
			
			// The removal is persisted by flushing the parent node
			parentNode.flush();
		} catch (BackingStoreException bse) {
			throw new RuntimeException(bse);
		}
		
		// This runs only after the removal was flushed; on an exception the path stays in the map.
		this.applicationPaths.remove(removedApplication);
	}

	@Override
	protected void storeTitle(String newTitle) {
		this.prefs.put(KEY_TITLE, newTitle);
		
		try {
			this.prefs.flush();
		} catch (BackingStoreException bse) {
			throw new RuntimeException(bse);
		}
	}
}
