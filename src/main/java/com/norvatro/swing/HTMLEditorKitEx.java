package com.norvatro.swing;

import java.net.URL;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;
import javax.swing.text.html.StyleSheet;

/**
 * HTML editor kit with a style sheet of its own and images from the class path.
 * <ul>
 * <li>HTMLEditorKit shares one style sheet between all its instances, so a rule added for one
 * pane would change every HTML pane of the application. Here each kit has its own sheet, which
 * falls back to the shared default rules.</li>
 * <li>An img src starting with "/" is a class path resource, e.g. "/images/information.png".</li>
 * </ul>
 */
public class HTMLEditorKitEx extends HTMLEditorKit {
	private StyleSheet styleSheet;

	@Override
	public StyleSheet getStyleSheet() {
		if (styleSheet == null) {
			styleSheet = new StyleSheet();
			styleSheet.addStyleSheet(super.getStyleSheet());
		}
		return styleSheet;
	}

	@Override
	public void setStyleSheet(StyleSheet s) {
		styleSheet = s;
	}

	@Override
	public ViewFactory getViewFactory() {
		return new HTMLFactory() {
			@Override
			public View create(Element elem) {
				if (elem.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
					return new ClassPathImageView(elem);
				}
				return super.create(elem);
			}
		};
	}

	private static class ClassPathImageView extends ImageView {
		private ClassPathImageView(Element elem) {
			super(elem);
		}

		@Override
		public URL getImageURL() {
			String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
			if (src != null && src.startsWith("/")) {
				return HTMLEditorKitEx.class.getResource(src);
			}
			return super.getImageURL();
		}
	}
}
