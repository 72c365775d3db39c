/*
 * Builds the sidebar's actions section for the currently selected page. Each setPage call empties
 * the buttons column and rebuilds it. It adds an add-object button, then properties and delete
 * buttons whose text switches to tab wording when the page sits directly under the workspace top
 * page. Last comes an add-page button that toggles the inline add form. The same
 * AddPageInlineComponent instance is created once and re-added at the end of every rebuild, so its
 * open state and typed text carry over between pages while its sub-page target is updated.
 */
package com.norvatro.ricli.program.workspace.modules.pages.sidebar.control;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.styled.button.DefaultButton;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.pages.actions.PageActionFactory;
import com.norvatro.ricli.program.workspace.modules.pages.actions.PageObjectActionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Insets;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.layout.ColumnLayoutData;

public class PageControlSection extends FlipSection {

	private Button propertiesButton;
	private Button deleteButton;
	private Button addObjectButton;
	private Button addPageButton;
	private final AbstractWorkspaceProgram program;
	private Column buttons;
	
	private AddPageInlineComponent addPageInline;

	public PageControlSection(AbstractWorkspaceProgram program) {
		super(KeywordConstants.ACTIONS_UCASE.getLocalized(), RicliImages.ICON_ACTIONS_MEDIUM.getImage());
		this.program = program;
		initComponents();
	}

	private void initComponents() {
		buttons = new Column();
		initInlineComponent();
		addContent(buttons);
	}
	
	private void initInlineComponent(){
		// The top page is read only once here, so the inline form's tab target is whatever the top
		// page was when this section was constructed.
		addPageInline = new AddPageInlineComponent(this.program.getWorkspace().getTopPage());
		addPageInline.setVisible(false);
		ColumnLayoutData layout = new ColumnLayoutData();
		layout.setInsets(new Insets(0, 2, 0, 5));
		addPageInline.setLayoutData(layout);
		buttons.add(addPageInline);
	}

	public void setPage(IPage page) {
		// removeAll also detaches addPageInline, which is added back at the end of this method.
		buttons.removeAll();
		
		ColumnLayoutData optionsLayout = new ColumnLayoutData();
		optionsLayout.setInsets(new Insets(0, 2));
		
		ClipLabel workspaceOptions = new ClipLabel(KeywordConstants.WORKSPACE_OPTIONS.getLocalized());
		workspaceOptions.setStyleName("BoldLabel.Plain");
		workspaceOptions.setLayoutData(optionsLayout);
		buttons.add(workspaceOptions);
		
		addObjectButton = new DefaultButton(PageObjectActionFactory.createAddObjectAction(this.program));
		buttons.add(addObjectButton);
		
		ClipLabel pageOptions = new ClipLabel(KeywordConstants.PAGE_OPTIONS.getLocalized());
		pageOptions.setStyleName("BoldLabel.Plain");
		pageOptions.setLayoutData(optionsLayout);
		buttons.add(pageOptions);		
		
		propertiesButton = new DefaultButton(PageActionFactory.createPagePropertiesAction(page, program));
		if(isTabPage(page)) propertiesButton.setText(KeywordConstants.TAB_PROPERTIES.getLocalized());
		buttons.add(propertiesButton);
		
		deleteButton = new DefaultButton(PageActionFactory.createPageDeleteAction(page));
		if(isTabPage(page)) deleteButton.setText(KeywordConstants.TAB_DELETE.getLocalized());
		buttons.add(deleteButton);
		
		AbstractAction addPageAction = new AddPageAction();
		addPageButton = new DefaultButton(addPageAction);
		buttons.add(addPageButton);
		
		/*
		 * Set sub-page button enabled?
		 */
		if(SecurityUtils.hasPermission(page, PermissionConstants.PAGE_ADD)){
			addPageAction.setEnabled(true);
		} else {
			// Without PAGE_ADD on this page the button is disabled and an already open form is
			// hidden, so the form cannot be used to add under this page.
			addPageAction.setEnabled(false);
			addPageInline.setVisible(false);
		}
		
		addPageInline.setPage(page);
		buttons.add(addPageInline);

	}
	
	private boolean isTabPage(IPage page){
		// A page counts as a tab when its parent equals the workspace's top page, for example a
		// first-level page directly under that top page.
		return program.getWorkspace().getTopPage().equals(page.getParent());
	}
	
	/**
	 * Add an iPage
	 */
	private class AddPageAction extends AbstractAction {

		private AddPageAction() {
			super(KeywordConstants.ADD_PAGE_BTN.getLocalized(), RicliImages.ICON_ADD_PAGE_SMALL.getImage(), RicliImages.ICON_ADD_PAGE_SMALL_DISABLED.getImage());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each click flips visibility. When the form opens it receives focus, and its
			// getFocusComponent directs that focus to the name field.
			addPageInline.setVisible(!addPageInline.isVisible());
			
			if(addPageInline.isVisible()){
				RicliApp.getInstance().setFocusedComponent(addPageInline);
			}
		}
	}
}
