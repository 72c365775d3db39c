/*
 * Builds the Echo application that shows the not-found page. init applies the default style sheet,
 * titles the window with the vendor name and fills it with ErrorPane. ErrorPane nests centring
 * containers and background images around an inline error message. The message shows the requested
 * URL and three links: the spaces and studio workplaces and the assistant download. The callback
 * given at construction is read only for the request URL.
 */
package com.norvatro.ricli.servlet.error.impl;

import com.norvatro.echo.app.CenterPane;
import com.norvatro.echo.app.LinkLabel;
import com.norvatro.plugins.assistant.download.DownloadAssistantServlet;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.style.Styles;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.template.api.TemplateRenderCallBack;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.Window;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class DefaultErrorApp extends ApplicationInstance {

	private final TemplateRenderCallBack callback;
	
	public DefaultErrorApp(TemplateRenderCallBack callback) {
		this.callback = callback;
	}

	@Override
	public Window init() {
    	this.setStyleSheet(Styles.DEFAULT_STYLE_SHEET);

    	Window window = new Window();
    	// The title keyword is the 404 one; DefaultErrorTemplate forwards here only for status
    	// 404.
    	window.setTitle(KeywordConstants.HTTP_ERROR_404_WINDOW_TITLE.getLocalized(new String[] {getVendorName()}));
    	ErrorPane content = new ErrorPane(callback);
    	window.setContent(content);
    	
    	return window;
	}
	
	private String getVendorName() {
		Vendor vendor = ServiceLocator.getService(Vendor.class);
		return vendor.getVendor();
	}


	private static class ErrorPane extends ContentPane {
	    private final static Extent BACKGROUND_HEIGHT = new Extent(490);

	    private final static GridLayoutData DEFAULT_MAIN_BG;

	    static {
            DEFAULT_MAIN_BG = new GridLayoutData();
            DEFAULT_MAIN_BG.setAlignment(Alignment.ALIGN_CENTER);
            // The error artwork is placed at 50% horizontally and 0 vertically, without repeating,
            // in the inner grid cell.
            DEFAULT_MAIN_BG.setBackgroundImage(new FillImage(RicliImages.STARTUP_MAIN_ERROR.getImage(), new Extent(50,Extent.PERCENT), ExtentHelper.ZERO, FillImage.NO_REPEAT));
	    }
	    
		public ErrorPane(TemplateRenderCallBack callback) {
	    	this.setBackground(ColorHelper.START_STUDIO_BLUE);
	    	// The blue colour shows wherever the top strip, repeated only horizontally, does not
	    	// reach.
	    	this.setBackgroundImage(new FillImage(RicliImages.STARTUP_MAIN_BG_STUDIO.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.REPEAT_HORIZONTAL));
	    	
	    	CenterPane outer = new CenterPane();
	    	this.add(outer);
	    	Column contents = new Column();
	    	outer.add(contents);

	    	// Two single-column grids of full width and fixed height stack the layers. The outer
	    	// one fixes the box area, and the inner one carries the error artwork through its
	    	// layout data.
	    	Grid backgroundGrid = new Grid(1);
	    	backgroundGrid.setWidth(ExtentHelper.PERCENT_HECTO);
	    	backgroundGrid.setHeight(BACKGROUND_HEIGHT);
	    	contents.add(backgroundGrid);

	    	Grid boxPositionGrid = new Grid(1);
	    	boxPositionGrid.setWidth(ExtentHelper.PERCENT_HECTO);
	    	boxPositionGrid.setHeight(BACKGROUND_HEIGHT);
	    	boxPositionGrid.setLayoutData(DEFAULT_MAIN_BG);
	    	backgroundGrid.add(boxPositionGrid);
	    	
	    	Row boxContainer = new Row();
	    	boxContainer.setLayoutData(BOX_CONTAINER_LAYOUT);
	    	boxPositionGrid.add(boxContainer);
	    	
	    	ErrorComponent errorComponent = new ErrorComponent(callback);
	    	errorComponent.setLayoutData(BOX_LAYOUT);
	    	boxContainer.add(errorComponent);
	    }

	    /**
	     * Static fields declared after the constructor are still set when the class loads, before
	     * any ErrorPane is built, so the constructor never sees them null.
	     */
	    private static final GridLayoutData BOX_CONTAINER_LAYOUT;

		static {
			BOX_CONTAINER_LAYOUT = new GridLayoutData();
	    	BOX_CONTAINER_LAYOUT.setAlignment(new Alignment(Alignment.CENTER, Alignment.TOP));
		}

	    private static final RowLayoutData BOX_LAYOUT;

		static {
			BOX_LAYOUT = new RowLayoutData();
			// Echo Insets take left, top, right and bottom, so the message box sits 28 px below
			// the top of the artwork, at a fixed width of 380 px.
			BOX_LAYOUT.setInsets(new Insets(0, 28, 0, 0));
			BOX_LAYOUT.setAlignment(Alignment.ALIGN_LEFT);
			BOX_LAYOUT.setWidth(new Extent(380));
		}

		/**
		 * The default error component.
		 */
		private static class ErrorComponent extends BaseInlineMessage {
			public ErrorComponent(TemplateRenderCallBack callback) {
				// createContent must be static, since arguments to super cannot use the instance.
				// The content is wrapped as an ERROR-type inline message with a 3 px inset.
				super(Type.ERROR, createContent(callback));
				this.setInsets(new Insets(3));
			}

			/**
			 * Create the content.
			 * @param callback the callback holding the error properties
			 * 
			 * @return the content
			 */
			private static Component createContent(TemplateRenderCallBack callback) {
				Column container = new Column();
				// Children are stacked 7 px apart in this order: explanation, spaces, studio,
				// assistant.
				container.setCellSpacing(new Extent(7));	
				
		    	container.add(createExplanationLabel(callback));
		    	container.add(createSpacesBullet());
		    	container.add(createStudioBullet());
		    	container.add(createAssistantBullet());

		    	return container;
			}

	    	private static FormattingLabel createExplanationLabel(TemplateRenderCallBack callback) {
				// Reads the key that ErrorServlet.createCallback stores the request URL under; a
				// missing value reaches the localized message as null.
				String requestUrl = (String)callback.getProperty("javax.servlet.error.request_uri");
	    		return new FormattingLabel(KeywordConstants.HTTP_ERROR_404_EXPLANATION_MSG.getLocalized(new String[] {requestUrl}));
	    	}
	    	
	    	private static Component createSpacesBullet() {
	    		HttpPath httpPath = ServiceLocator.getService(HttpPath.class);
	    		// Absolute link built from the context URL followed by the spaces mapping, the
	    		// same mapping ErrorServlet redirects to.
	    		String url = httpPath.getContextUrl() + httpPath.getSpacesMapping();
	            return createBullet(KeywordConstants.WORKPLACE_SPACES.getLocalized(new String[0]), url);
	    	}

	    	private static Component createStudioBullet() {
	    		HttpPath httpPath = ServiceLocator.getService(HttpPath.class);
	    		String url = httpPath.getContextUrl() + httpPath.getStudioMapping();
	    		return createBullet(KeywordConstants.WORKPLACE_STUDIO.getLocalized(new String[0]), url);
	    	}

	    	private static Component createAssistantBullet() {
	    		// Links straight to the JNLP path from DownloadAssistantServlet rather than to a
	    		// context-prefixed mapping.
	    		return createBullet(KeywordConstants.WORKPLACE_ASSISTANT.getLocalized(new String[0]), DownloadAssistantServlet.getJnlpFilePath());
	    	}

	    	private static Component createBullet(String text, String url) {
	    		// The "{0}" pattern holds one link slot, index 0, shown after the arrow image. The
	    		// link opens in the same window in white text.
	    		LinkLabel label = new LinkLabel("{0}", RicliImages.LISTITEM_ARROW.getImage());
				label.setLinkText(0, text);
				label.setLinkUrl(0, url);
				label.setLinkTarget(0, LinkLabel.LINK_TARGET_SELF);
				label.setLinkForeground(Color.WHITE);

				return label;
	    	}
		}
	}
}
