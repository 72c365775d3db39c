/*
 * Static shortcuts for querying a LocalStore, either listing files with an optional ItemSelector
 * filter or finding the first file a selector matches. Each operation has one overload that takes
 * an explicit store and one that looks up the current local store through the Assistant
 * singleton's file system service locator.
 */
package com.norvatro.assistant.filesystem.store.local;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.util.ForEachTask;
import com.norvatro.util.ItemSelector;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LocalStoreHelper {
	
	public static final ItemSelector<FileSystemFileObject> ACCEPT_ALL_FILTER=new ItemSelector<FileSystemFileObject>() {
		@Override
		public boolean match(final FileSystemFileObject object) {
			return true;
		}
	};
	
	public static List<FileSystemFileObject> listFiles(final LocalStore store, final ItemSelector<FileSystemFileObject> filter) {
		// A null filter means no filtering, so the store's unfiltered listFiles is called instead
		// of passing null on.
		if(filter==null) {
			return store.listFiles();
		}
		return store.listFiles(filter);
	}

	/**
	 * Calls {@link LocalStoreHelper#listFiles(LocalStore, ItemSelector)} with the current local store.
	 * @param filter
	 * @return the new list
	 * @see {@link LocalStoreHelper#listFiles(LocalStore, ItemSelector)}
	 */
	public static List<FileSystemFileObject> listFiles(final ItemSelector<FileSystemFileObject> filter) {
		return listFiles(getStore(), filter);
	}

	public static FileSystemFileObject getFile(final LocalStore store, final ItemSelector<FileSystemFileObject> selector) {
		// The anonymous task cannot assign a captured local, so an AtomicReference serves as the
		// mutable holder for the found element.
		final AtomicReference<FileSystemFileObject> result=new AtomicReference<FileSystemFileObject>();
		store.forEach(selector, new ForEachTask<FileSystemFileObject>() {
			@Override
			public void execute(final FileSystemFileObject element) throws Break {
				result.set(element);
				// The element is stored and Break is thrown right away, so the task ends at its
				// first element; if the task never receives one, the reference stays null and null
				// is returned.
				throw new Break();
			}
		});
		return result.get();
	}

	public static FileSystemFileObject getFile(final ItemSelector<FileSystemFileObject> selector) {
		return getFile(getStore(), selector);
	}

	private static LocalStore getStore() {
		return Assistant.getInstance().getFileSystemServiceLocator().getLocalStore();
	}

}
