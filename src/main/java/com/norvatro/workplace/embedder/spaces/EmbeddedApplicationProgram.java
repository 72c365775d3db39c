package com.norvatro.workplace.embedder.spaces;

import com.norvatro.echo.app.HtmlContainerPane;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.osgi.BundleProgram;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.util.ImageProvider;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * A {@link BundleProgram} that embeds an application
 *
 */
class EmbeddedApplicationProgram extends AbstractProgram implements BundleProgram {
	private final EmbeddedApplication application;
	private final BundleContext ctx;
	
	public EmbeddedApplicationProgram(BundleContext ctx, EmbeddedApplication application,
			ImageProvider imageProvider) {
		super(true, false);
		
		this.ctx = ctx;
		this.application = application;
		
		setTitle(application.getName());
		setIcon(imageProvider.getImage("/application_small.png"));
		
		// The URL is escaped because it goes inside a double-quoted src attribute. The iframe
		// fills the whole program display.
		HtmlContainerPane hcp = new HtmlContainerPane("<iframe style=\"width:100%; height: 100%;\" src=\"" + escapeAttribute(application.getUrl()) + "\" frameBorder=\"0\"></iframe>");
		display.add(hcp);
	}
	
	// Escapes a value for use inside a double-quoted HTML attribute
	private static String escapeAttribute(String value) {
		if(value == null) {
			return "null";
		}
		// & is replaced first so entities from the later replacements are not escaped again; a"b
		// becomes a&quot;b, not a&amp;quot;b.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	EmbeddedApplication getApplication() {
		return this.application;
	}

	public Bundle getBundle() {
		return ctx.getBundle();
	}
}
