package com.norvatro.ooo.util.uno;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.frame.FrameSearchFlag;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates office services from a component context and answers questions about the office's
 * desktop.
 */
public class UnoHelper {

	private static final String DESKTOP = "com.sun.star.frame.Desktop";

	private final XComponentContext context;

	public UnoHelper(XComponentContext context) {
		this.context = context;
	}

	/**
	 * Creates a service through the context's service manager.
	 *
	 * @param type the interface wanted from the new instance
	 * @param serviceName the service to create
	 * @return the instance as that interface; never null
	 * @throws DeploymentException if there is no service manager or the instance lacks the
	 *             interface
	 * @throws com.sun.star.uno.Exception if the service manager cannot create the service
	 */
	public <T> T createInstanceWithContext(Class<T> type, String serviceName) throws com.sun.star.uno.Exception {
		XMultiComponentFactory serviceManager = context.getServiceManager();
		if (serviceManager == null) {
			throw new DeploymentException("component context fails to supply service manager", context);
		}
		Object instance = serviceManager.createInstanceWithContext(serviceName, context);
		T result = UnoRuntime.queryInterface(type, instance);
		if (result == null) {
			throw new DeploymentException("service " + serviceName + " does not supply " + type.getName(), context);
		}
		return result;
	}

	/**
	 * @return the office's desktop
	 * @throws DeploymentException if the desktop cannot be created
	 */
	public XDesktop getDesktop() {
		try {
			return createInstanceWithContext(XDesktop.class, DESKTOP);
		} catch (com.sun.star.uno.RuntimeException e) {
			throw e;
		} catch (com.sun.star.uno.Exception e) {
			throw new DeploymentException("cannot create " + DESKTOP + ": " + e.getMessage(), context);
		}
	}

	/**
	 * Lists the frames (document windows and others) the desktop still holds, by their titles.
	 *
	 * @return one title per frame; a frame without a title is listed by its name
	 */
	public List<String> queryFrames() {
		List<String> titles = new ArrayList<String>();
		XFramesSupplier framesSupplier = UnoRuntime.queryInterface(XFramesSupplier.class, getDesktop());
		XFrame[] frames = framesSupplier.getFrames().queryFrames(FrameSearchFlag.CHILDREN);
		for (XFrame frame : frames) {
			String title = null;
			XPropertySet properties = UnoRuntime.queryInterface(XPropertySet.class, frame);
			if (properties != null) {
				try {
					Object value = properties.getPropertyValue("Title");
					if (value instanceof String) {
						title = (String) value;
					}
				} catch (com.sun.star.uno.RuntimeException e) {
					throw e;
				} catch (com.sun.star.uno.Exception e) {
					// this frame has no title property; its name is used below
				}
			}
			if (title == null || title.length() == 0) {
				title = frame.getName();
			}
			titles.add(title);
		}
		return titles;
	}

	/**
	 * @return true if any component of the desktop is a document.
	 */
	public boolean hasOpenDocuments() {
		XEnumeration components = getDesktop().getComponents().createEnumeration();
		try {
			while (components.hasMoreElements()) {
				if (UnoRuntime.queryInterface(XModel.class, components.nextElement()) != null) {
					return true;
				}
			}
		} catch (com.sun.star.uno.RuntimeException e) {
			throw e;
		} catch (com.sun.star.uno.Exception e) {
			throw new com.sun.star.uno.RuntimeException("cannot list the desktop's components: " + e.getMessage(), context);
		}
		return false;
	}
}
