/*
 * Keeps one shared map from a content-management object type to the handler that supplies its UI,
 * with the holder created lazily on first use. Handlers go in through register and are looked up
 * either by a type or by an object's own type; a type with no handler yields null.
 */
package com.norvatro.ricli.program.workspace.object.type;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;

import java.util.HashMap;

public class RicliWisObjectTypeRegistration {

	private static volatile RicliWisObjectTypeRegistration instance = null;

	private static Object syncObject = new Object();

	private HashMap<IWisObjectType, IRicliWisObjectType> objectTypes = new HashMap<IWisObjectType, IRicliWisObjectType>();

	public static RicliWisObjectTypeRegistration getInstance() {
		// The volatile field plus the second null check inside the lock mean only one instance is
		// created even when threads race on the first call.
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new RicliWisObjectTypeRegistration();
				}
			}
		}
		return instance;
	}


	public void register(IWisObjectType wisObjectType, IRicliWisObjectType ricliWisObjectType) {
		// Registering the same type again replaces the earlier handler.
		objectTypes.put(wisObjectType, ricliWisObjectType);
	}

	public IRicliWisObjectType getRicliWisObjectType(IWisObjectType wisObjectType) {
		return objectTypes.get(wisObjectType);
	}

	public <T extends IWisObject<? extends IWisObjectType>> IRicliWisObjectType getRicliWisObjectType(T wisObject) {
		return objectTypes.get(wisObject.getType());
	}
	

}
