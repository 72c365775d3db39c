package com.norvatro.ooo.util;

import com.sun.star.lib.uno.Proxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of listeners, each registered under a listener type, that holds them only weakly: a
 * listener nobody else refers to any more is dropped, so registering never keeps an object alive.
 * The same listener may be registered several times; it is then notified as often.
 * <p>
 * The exception are listeners living in the office: the Java side holds nothing but the bridge's
 * proxy for them, so a weak entry would lose them at the next garbage collection. Proxies are held
 * strongly, until removed, and the office ends them by disposing.
 */
public class WeakEventListenerList {

	private static final class Entry {
		final Class<?> type;
		final WeakReference<Object> listener;
		final Object proxy;

		Entry(Class<?> type, Object listener) {
			this.type = type;
			this.listener = new WeakReference<Object>(listener);
			this.proxy = listener instanceof Proxy ? listener : null;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	/**
	 * Adds the listener under the type; a null listener is ignored.
	 */
	public synchronized <T> void add(Class<T> type, T listener) {
		if (listener == null) {
			return;
		}
		entries.add(new Entry(type, listener));
	}

	/**
	 * Removes one registration of the listener under the type, the earliest; the listener is
	 * matched by identity.
	 */
	public synchronized <T> void remove(Class<T> type, T listener) {
		for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
			Entry entry = iterator.next();
			if (entry.type == type && entry.listener.get() == listener) {
				iterator.remove();
				return;
			}
		}
	}

	/**
	 * @return the live listeners registered under the type, in the order they were added. The
	 *         list is a copy, so the caller may add and remove while going through it.
	 */
	public synchronized <T> List<T> getListeners(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Object listener : collect(type)) {
			result.add(type.cast(listener));
		}
		return result;
	}

	/**
	 * @return all live listeners, of every type, in the order they were added; a copy.
	 */
	public synchronized List<Object> getListeners() {
		return collect(null);
	}

	public synchronized void clear() {
		entries.clear();
	}

	/**
	 * Collects the live listeners of the type (all for null) and drops the entries whose listener
	 * is gone.
	 */
	private List<Object> collect(Class<?> type) {
		List<Object> result = new ArrayList<Object>();
		for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
			Entry entry = iterator.next();
			Object listener = entry.listener.get();
			if (listener == null) {
				iterator.remove();
			} else if (type == null || entry.type == type) {
				result.add(listener);
			}
		}
		return result;
	}
}
