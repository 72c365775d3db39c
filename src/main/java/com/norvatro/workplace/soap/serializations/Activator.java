/*
 * Registers three SerializationProvider services when the bundle starts, each pairing a bean class
 * with an XML type name so SOAP code can serialize FileBean, Version and BundleBean values with
 * Axis bean factories.
 */
package com.norvatro.workplace.soap.serializations;

import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.services.soap.SerializationProvider;

import javax.xml.namespace.QName;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * Registration of different {@link SerializationProvider} s
 * 
 */
public class Activator extends AbstractBundleActivator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norvatro.osgi.AbstractBundleActivator#start(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void start(final BundleContext context) throws Exception {
		// The base class gets the context before any registerService call is made.
		super.start(context);

		// The String form puts the local name "File" into the default workplace namespace.
		registerService(SerializationProvider.class,
				new BeanSerializationProvider(FileBean.class, "File") );

		// Version is given an explicit QName so it takes its own namespace rather than the
		// workplace default.
		registerService(SerializationProvider.class,
				new BeanSerializationProvider(Version.class, new QName(
						"http://framework.osgi.org", "Version")) );

		registerService(SerializationProvider.class,
				new BeanSerializationProvider(BundleBean.class, "Bundle") );

	}

}
