package com.norvatro.workplace.embedder.spaces;

import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtension;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtensionProvider;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.BundleContext;

/**
 *	Provides {@link WorkbaseBarExtension} that manages all workbase bar extensions
 * for this service.
 *
 */
public class EmbeddedApplicationExtensionProvider implements WorkbaseBarExtensionProvider {
	private final BundleContext context;
	private List<EmbeddedApplicationExtension> runningExtensions;
	private final ImageProvider imgProvider;
	private final EmbeddedApplicationManager applicationManager;
	
	public EmbeddedApplicationExtensionProvider(BundleContext context, ImageProvider imgProvider,
			EmbeddedApplicationManager applicationManager) {
		this.context = context;
		this.imgProvider = imgProvider;
		this.applicationManager = applicationManager;
		// Each session's bar adds and disposes its extension on that session's thread.
		this.runningExtensions = Collections.synchronizedList(new ArrayList<EmbeddedApplicationExtension>());
	}

	/**
	 * Each call builds a new extension bound to the shared manager and returns it as the only
	 * element. Every extension is also kept in runningExtensions until it is disposed.
	 */
	public List<WorkbaseBarExtension> getExtensions() {
		List<WorkbaseBarExtension> result = new ArrayList<WorkbaseBarExtension>();

		EmbeddedApplicationExtension extension = new EmbeddedApplicationExtension(context,
				imgProvider, applicationManager) {
			@Override
			public void dispose() {
				super.dispose();
				runningExtensions.remove(this);
			}
		};
		this.runningExtensions.add(extension);
		result.add(extension);
		
		return result;
	}

}
