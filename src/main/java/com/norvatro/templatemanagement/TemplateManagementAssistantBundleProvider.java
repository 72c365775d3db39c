/*
 * Serves OSGi bundle contents and listings through one BundleLocator built in the constructor for
 * the given bundle and the path /assistant-bundles/. String-array descriptors become BundleBeans
 * before being read as streams, and the full sorted listing is converted back to string arrays.
 */
package com.norvatro.templatemanagement;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.beans.BundleBeanFactory;
import com.norvatro.osgi.bundle.BundleLocator;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.assistant.bundles.api.AssistantBundleProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.osgi.framework.BundleContext;

public class TemplateManagementAssistantBundleProvider implements AssistantBundleProvider
{

	private BundleLocator bundleLocator;
	
	public TemplateManagementAssistantBundleProvider(BundleContext context)
	{
		// Construction relies on OsgiServiceLocator supplying a BundleLocatorFactory; the locator
		// it creates is the provider's only state, shared by every later call.
		this.bundleLocator = OsgiServiceLocator
				.getService(BundleLocatorFactory.class)
					.createBundleLocator(context.getBundle(), "/assistant-bundles/");
	}
	
	@Override
	public InputStream getOsgiBundle(String[] bundle) throws IOException
	{
		// A fresh BundleBeanFactory converts the array, then the BundleBean overload does the
		// reading.
		return getOsgiBundle(new BundleBeanFactory().createBundleBean(bundle));
	}

	@Override
	public InputStream getOsgiBundle(BundleBean bundle) throws IOException
	{
		return bundleLocator.getBundleContents(bundle);
	}

	@Override
	public Map<Integer, List<String[]>> getOsgiBundles(
			Map<String, String> properties) throws IOException
	{
		SortedMap<Integer, List<BundleBean>> bundles = bundleLocator.getBundles();
		// Converts the Integer-keyed BundleBean lists into the String-array form the interface
		// returns.
		return new BundleBeanFactory().convertBundleMap(bundles);
	}

}
