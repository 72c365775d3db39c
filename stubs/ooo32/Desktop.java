/*
 * Part of the stand-in for the OpenOffice.org 3.2 office (see Office): the desktop
 * (com.sun.star.frame.Desktop) with the documents open in the office, each with its frame, and the
 * office's termination.
 */
package ooo32;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.TerminationVetoException;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFrames;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XTerminateListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.Any;
import com.sun.star.uno.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class Desktop {

	private static final List<Document> documents = new CopyOnWriteArrayList<Document>();
	private static final List<XTerminateListener> listeners = new CopyOnWriteArrayList<XTerminateListener>();

	static final UnoObject desktop = new UnoObject(XDesktop.class, XFramesSupplier.class) {
		Object answer(String member, Object[] args) {
			switch (member) {
			case "addTerminateListener":
				listeners.add((XTerminateListener) args[0]);
				return null;
			case "terminate":
				return terminate();
			case "getComponents":
				return components(new ArrayList<Document>(documents));
			case "getFrames":
				return frames.proxy;
			default:
				return null;
			}
		}
	};

	/** the desktop's frames: one for each document */
	private static final UnoObject frames = new UnoObject(XFrames.class) {
		Object answer(String member, Object[] args) {
			if (!member.equals("queryFrames")) {
				return null;
			}
			List<XFrame> result = new ArrayList<XFrame>();
			for (Document document : documents) {
				result.add((XFrame) document.frame.proxy);
			}
			return result.toArray(new XFrame[0]);
		}
	};

	/**
	 * Asks the terminate listeners, then tells them and ends the office; a veto keeps it running.
	 */
	private static boolean terminate() {
		EventObject event = new EventObject(desktop.proxy);
		for (XTerminateListener listener : listeners) {
			try {
				listener.queryTermination(event);
			} catch (TerminationVetoException e) {
				return false;
			} catch (RuntimeException bridgeGone) {
				listeners.remove(listener);
			}
		}
		for (XTerminateListener listener : listeners) {
			try {
				listener.notifyTermination(event);
			} catch (RuntimeException bridgeGone) {
				// its bridge is gone
			}
		}
		Office.exit();
		return true;
	}

	/**
	 * Loads the file as a document, unless it is open already.
	 *
	 * @throws com.sun.star.uno.RuntimeException if there is no such file
	 */
	static synchronized void open(String url) {
		if (!new File(Office.path(url)).isFile()) {
			throw new com.sun.star.uno.RuntimeException("cannot open " + url);
		}
		for (Document document : documents) {
			if (document.url.equals(url)) {
				return;
			}
		}
		documents.add(new Document(url));
	}

	private static Object components(final List<Document> components) {
		return new UnoObject(XEnumerationAccess.class) {
			Object answer(String member, Object[] args) {
				return member.equals("createEnumeration") ? enumeration(components) : null;
			}
		}.proxy;
	}

	private static Object enumeration(final List<Document> components) {
		return new UnoObject(XEnumeration.class) {
			private int next;

			Object answer(String member, Object[] args) throws NoSuchElementException {
				if (member.equals("hasMoreElements")) {
					return next < components.size();
				}
				if (next >= components.size()) {
					throw new NoSuchElementException("no more components");
				}
				return new Any(new Type(XComponent.class), components.get(next++).proxy);
			}
		}.proxy;
	}

	/**
	 * A document the office holds: its URL and its frame, whose title is the file's name.
	 */
	private static class Document extends UnoObject {

		final String url;
		final UnoObject frame;

		Document(String url) {
			super(XModel.class);
			this.url = url;
			final String title = new File(Office.path(url)).getName();
			frame = new UnoObject(XFrame.class, XPropertySet.class) {
				Object answer(String member, Object[] args) {
					return member.equals("getPropertyValue") && args[0].equals("Title") ? title : null;
				}
			};
		}

		Object answer(String member, Object[] args) {
			return member.equals("getURL") ? url : null;
		}
	}
}
