package com.norvatro.ricli.program.workspace.object.type.content;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.PixelExtent;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditWindow;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * This class manages all of the implemented components in the tabs
 * 
 */
public class ContentComponent implements ObjectEditComponent {
	/**
	 * Built on the first getTabComponent call and reused afterwards, so the Edit button and its
	 * listener exist only once.
	 */
	private Component tabComponent;
	private ContentObject object;
	private final AbstractWorkspaceProgram manager;
	private ContentEdit contentEditor;

	/**
	 * @param object
	 *            This portlet
	 * @param component
	 *            The parent App
	 */
	public ContentComponent(ContentObject object, AbstractWorkspaceProgram component) {
		this.manager = component;
		this.object = object;
		// ContentEdit reads getContentText and mayEditComponent in its constructor, so object must
		// already be assigned before this line.
		contentEditor = new ContentEdit(this);
	}
	
	private void edit() {
		// Opens a new edit window for this component each time the Edit button is pressed.
		RicliApp.showWindow(new ObjectEditWindow(this));
	}

	public boolean isDirty() {
		return false;
	}

	/**
	 * Stores the editor text in the object and saves it
	 */
	public boolean save() {
		// The object takes the editor text before the update is tried. If updateContent fails, the
		// new text stays in the object in memory, the error is reported through RicliApp and false
		// is returned.
		object.setContent(contentEditor.getEditorText());
		/**
		 * Tries updating the content
		 */
		try {
			object.updateContent();
			return true;
		} catch (WisException e) {
			RicliApp.throwable(e);
			return false;
		}
	}

	/**
	 * Add a created button to the tab
	 */
	public Component getTabComponent() {
		if (tabComponent == null) {
			tabComponent = new Column();
			WisButton edit = new WisButton("Edit");
			tabComponent.add(edit);
			edit.addActionListener(new ActionListener() {
				//If the button is clicked calls  the edit function
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			});
		}
		return tabComponent;
	}


	//Returns the content editor
	public Component getWindowComponent() {
		return contentEditor;
	}

	//Returns the localized window title
	public String getWindowTitle() {
		return KeywordConstants.CONTENT_EDIT_UCASE.getLocalized();
	}

	//Limits the windows height
	public PixelExtent getWindowComponentHeight() {
		return ExtentHelper.OBJECT_EDIT_CONTENT_WINDOW_HEIGHT;
	}

	//Limits the windows width
	public PixelExtent getWindowComponentWidth() {
		return ExtentHelper.OBJECT_EDIT_CONTENT_WINDOW_WIDTH;
	}
	
	/**
	 * Same permission as ContentRicliObjectType.canEditComponent. It also decides whether the
	 * editor is enabled.
	 */
	public boolean mayEditComponent() {
		return  SecurityUtils
				.hasPermission(object, PermissionConstants.PORTLET_CONTENT_CONTENTS_EDIT);
	}
	
	/**
	 * May return null; ContentEdit shows an empty editor in that case.
	 */
	public String getContentText() {
		return object.getContent();
	}
	
}
