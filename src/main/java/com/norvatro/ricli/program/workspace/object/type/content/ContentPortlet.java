package com.norvatro.ricli.program.workspace.object.type.content;

import com.norvatro.echo.app.HtmlContainer;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.tecnick.htmlutils.xhtmltranscoder.XHTMLTranscoder;

import nextapp.echo.app.Component;

public class ContentPortlet extends AbstractEchoObject<ContentObject> 
implements PropertyChangeListener<IWisObject, IWisObject.IWisObjectProperty, Object> {

	private HtmlContainer content;
	private TitledCanvas canvas;
	private TitleBar titleBar;
	
	// Instantiated once when the class is loaded
	static {
		new XHTMLTranscoder();
	}
	
	public ContentPortlet(ContentObject object, IPage page,
			AbstractWorkspaceProgram program) {
		super(object, page, program);

		// Paired with the removal in dispose(). Without that removal the object keeps notifying
		// this portlet after it is gone.
		object.addPropertyChangeListener(this);
		
		this.titleBar = new TitleBar(object.getDisplayName(), RicliImages.ICON_CONTENTHEADER_MEDIUM.getImage(false));

		this.canvas = new TitledCanvas(this.titleBar.getComponent());
		
		this.content = new HtmlContainer();
		this.content.setFont(FontHelper.DEFAULT_FONT);
		
		this.canvas.setContentComponent(this.content);
		
		// Must run after content is created, because setContent writes into it.
		setContent();
	}

	private void setContent() {
		try {
		String text = getObjectModel().getContent();

			// Null content leaves the container as it was: empty on construction, or the previous
			// text after a change event.
			if(text == null)
				return;
			
			// Always needs a margin
			text = "<div style=\"padding: 2px; font-family: " + FontHelper.DEFAULT_FONT.getTypeface().getName() 
				+ "; font-size: " + FontHelper.DEFAULT_BOLD_FONT.getSize().getValue() + "px;\">" + text + "</div>";
			
			// Must do this because bare & symbols will not be valid html when placed in html
			text = text.replaceAll("&(?![\\S]*;)", "&amp;");
			
			// The replacement turns "a & b" into "a &amp; b". An & followed by non-space
			// characters up to a ; is left alone, so "&amp;" and "&nbsp;" stay as they are.
			this.content.setXhtmlText(text);

		} catch (Throwable t) {
			// Any Throwable replaces the body with a red notice and is also reported through
			// RicliApp. A null message shows as the word null.
			String text = "<div style=\"background-color:red;\">Failed to create XHTML.<br/>" + t.getMessage() + "</div>";
			this.content.setXhtmlText(XHTMLTranscoder.transcode(text));
			RicliApp.throwable(t);
		}
	}
	
	public TitleBar getTitleBar() {
		return this.titleBar;
	}
	
	@Override
	public Component getDisplayInternal() {
		return this.canvas;
	}

	public void propertyChange(
			PropertyChangeEvent<IWisObject, IWisObject.IWisObjectProperty, Object> event) {
		// Only CONTENT changes refresh the view; the title is refreshed here too, so a name change
		// alone does not update it.
		if (event.getProperty() == IWisObject.IWisObjectProperty.CONTENT) {
			setContent();
			getTitleBar().setTitle(getObjectModel().getDisplayName());
		}
	}

	@Override
	protected void viewPropertiesChanged() {
		//--- do nothing as we have no properties.
	}

	public void dispose() {
		super.dispose();
		// Runs after super.dispose() so no further property events reach this portlet.
		getObjectModel().removePropertyChangeListener(this);
	}
	
}
