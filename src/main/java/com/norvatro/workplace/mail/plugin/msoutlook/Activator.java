/*
 * Once the bundle starts, it tracks the current-user service and every HTTP service. Each HTTP
 * service found gets this bundle's resources published under the /mail-plugin-msoutlook alias, and
 * that alias is withdrawn when the service goes away.
 */
package com.norvatro.workplace.mail.plugin.msoutlook;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class Activator extends AbstractLicenseAwareBundleActivator {

	
	public void doStart() throws Exception {
		trackService(CurrentUserService.class);
		
		// Whatever addingService returns is handed back later as httpService; returning null
		// leaves that reference untracked.
		createTracker(HttpService.class, new ServiceTrackerCustomizer() {

			
			public void removedService(ServiceReference ref, Object httpService) {
				
				if(httpService instanceof HttpService)
				{
					HttpService http = (HttpService) httpService;
					http.unregister("/mail-plugin-msoutlook");
				}
				// Releases the service obtained by getService in addingService.
				getBundleContext().ungetService(ref);

			}

			
			public void modifiedService(ServiceReference ref, Object httpService) {
				// Unregistering first matters: registering an alias that is still in use throws
				// NamespaceException.
				removedService(ref, httpService);
				addingService(ref);
			}

			
			public Object addingService(ServiceReference ref) {
				Object httpService=getBundleContext().getService(ref);
				if(httpService instanceof HttpService)
				{
					HttpService http = (HttpService) httpService;
					try {
						// Requests under /mail-plugin-msoutlook are served from /NorvaTro inside
						// this bundle, resolved through PluginHttpContext.getResource.
						http.registerResources("/mail-plugin-msoutlook", "/NorvaTro", new PluginHttpContext());
					} catch (NamespaceException e) {
						// Releases the service before failing, because an exception here means the
						// tracker never holds it.
						getBundleContext().ungetService(ref);
						throw new RuntimeException("Could not register resources.", e);
					}
					return http;
				}
				getBundleContext().ungetService(ref);
				return null;
			}
		});
	}
	
	
	private final class PluginHttpContext implements HttpContext
	{

		public String getMimeType(String name) {
			// Null lets the HTTP service choose the MIME type itself.
			return null;
		}
		
		public URL getResource(String name) {
			return getBundleContext().getBundle().getResource(name);
		}
		
		public boolean handleSecurity(HttpServletRequest req, HttpServletResponse res) {
			// Every request is allowed through.
			return true;
		}
		
	}

}
