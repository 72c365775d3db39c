/*
 * Shared string constants: keys named for a template node factory, assistant updates, a directory
 * factory and preferences, then template node property names and an auto-update name.
 */
package com.norvatro.templatemanagement;

public interface Constants 
{

	public static final String TEMPLATE_NODE_FACTORY_KEY = "templateNodeFactory";
	public static final String ASSISTANT_UPDATE_KEY = "assistantUpdate";
	public static final String DIRECTORY_FACTORY = "directoryFactory";
	public static final String PREFERENCES_KEY = "preferences";
	
	public static final String TEMPLATE_NODE_NAME = "name";
	public static final String TEMPLATE_NODE_DESCRIPTION = "description";
	public static final String TEMPLATE_NODE_TYPE_KEY = "nodeType";
	
	public static final String AUTO_UPDATE = "auto-update";
}
