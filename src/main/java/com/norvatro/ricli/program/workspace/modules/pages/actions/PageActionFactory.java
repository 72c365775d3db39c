/*
 * Builds the Actions offered for a page: opening the add-page wizard, creating a subpage straight
 * from a text input, deleting the page and showing its properties. Each action pairs a localized
 * label and icons with an isEnabled that first defers to the superclass state and then checks one
 * permission on the page. For direct creation, NewPageAndFocusAction calls createPage, which reads
 * the IText, has ContentPageFactory create the child of the held page, clears the text and returns
 * the page or null. A non-null page is then added to and shown in the program's PagesModule.
 * Errors go to RicliApp.throwable instead of being thrown.
 */
package com.norvatro.ricli.program.workspace.modules.pages.actions;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.pages.IText;
import com.norvatro.ricli.program.workspace.modules.pages.PagesModule;
import com.norvatro.ricli.program.workspace.modules.pages.page.add.AddPageWizard;
import com.norvatro.ricli.program.workspace.modules.pages.page.properties.PagePropertiesWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

/**
 * Performs an operation on a page. All methods return a new Action.
 */
public class PageActionFactory 
{

	
	/**
	 * Shared base of both add-page actions: it holds the parent under which the new page is
	 * created and is enabled only when the superclass is enabled and the user has PAGE_ADD on that
	 * parent.
	 */
	private static abstract class NewPageAction extends AbstractAction
	{
		private final IPage page;
		public NewPageAction(IPage page, String text, ImageReference icon, ImageReference disabledIcon)
		{
			super(text, icon, disabledIcon);
			this.page = page;
		}
		
		public IPage getPage()
		{
			return page;
		}
		
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			return SecurityUtils.hasPermission(page, PermissionConstants.PAGE_ADD);
		}
	}
	

	/**
	 * Creates an action that opens the wizard to add a new subpage.
	 */
	public static final Action createNewPageWizardAction(IPage page)
	{
		// The anonymous subclass adds only the click handler; enablement is inherited, so the
		// button stays off without PAGE_ADD on the given parent.
		return new NewPageAction(
				page,
				KeywordConstants.ADD_PAGE_BTN.getLocalized(),
				RicliImages.ICON_ADD_SMALL.getImage(),
				RicliImages.ICON_ADD_SMALL_DISABLED.getImage()
			) {
			
			public void actionPerformed(ActionEvent e) 
			{
				AddPageWizard.openWizard(getPage());
			}
		};
		
	}
	
	/**
	 * This page action creates the page directly from the given text, without opening a dialog.
	 */
	
	private static class NewPageDirectAction extends NewPageAction
	{
		/**
		 * Read at click time for the new page name and cleared after a successful create.
		 */
		private final IText newPageNameText;
		
		public NewPageDirectAction(IPage page, IText newPageNameText)
		{
			super(page, "", RicliImages.ICON_ADD_SMALL.getImage(), RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
			this.newPageNameText = newPageNameText;
		}
		
		/**
		 * Returns the new child of getPage(), or null when the name is null or empty or the
		 * factory throws WisException; both failures are reported through RicliApp.throwable, so
		 * callers must test for null.
		 */
		protected IPage createPage()
		{
			try {
				String name = newPageNameText.getText();
				if (name == null || name.equals("")) {
					RicliApp.throwable(new Exception("Invalid name"));
					return null;
				}
					
				IPage newPage = ContentPageFactory.getInstance().createPage(getPage(), newPageNameText.getText());
				// Reached only after the factory succeeded, so a rejected name stays in the field
				// for correction.
				newPageNameText.setText("");
				return newPage;
			} catch (WisException ex) {
				RicliApp.throwable(ex);
				return null;
			}
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			// The created page is not used here; NewPageAndFocusAction overrides this handler to
			// pass it to the pages module.
			createPage();
		}
	}
	
	/**
	 * Creates the page from the text and then adds and shows it in the pages module.
	 */
	private static class NewPageAndFocusAction extends NewPageDirectAction
	{
		private final AbstractWorkspaceProgram programToFocus;
		
		public NewPageAndFocusAction(AbstractWorkspaceProgram program,IPage page, IText newPageNameText) 
		{
			super(page, newPageNameText);
			this.programToFocus = program;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			IPage newPage = this.createPage();
			
			// Null means creation failed and was already reported, so the pages module is left as
			// it was.
			if (newPage != null)
			{
				PagesModule pagesModule = programToFocus.getPagesModule();
				pagesModule.addPage(newPage);
				pagesModule.showPage(newPage);
			}
		}
	}

	/**
	 * Creates an action that directly adds the name from the textfield to the site
	 * and create a new page.
	 */
	public static final Action createNewPageDirectAction(AbstractWorkspaceProgram program,IPage page, IText newPageNameText)
	{
		return new NewPageAndFocusAction(program,  page,  newPageNameText);
		
	}
	
	/**
	 * Creates an action that deletes the page.
	 */
	public static final Action createPageDeleteAction(final IPage page)
	{
		return new AbstractAction(
				KeywordConstants.PAGE_DELETE.getLocalized(),
				RicliImages.ICON_DELETE_SMALL.getImage(),
				RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()
			) {
			
			// Copies the final parameter into a field read by both the click handler and
			// isEnabled.
			private final IPage pageToDelete = page;
			
			public void actionPerformed(ActionEvent e) 
			{
				// Make sure we do not delete the last page
				IPage parentPage = pageToDelete.getParent();
				// Blocks deleting the only child of the space's top page; e.g. if the top page has
				// exactly one subpage and it is this page, a notification names the page, while
				// with two subpages or a deeper parent the delete message opens.
				if (pageToDelete.getSpace().getTopPage().equals(parentPage) && parentPage.countSubPages() == 1)
				{
					new NotificationMessage(
							KeywordConstants.LAST_PAGE_DELETE_ERROR_TITLE.getLocalized(),
							KeywordConstants.LAST_PAGE_DELETE_ERROR.getLocalized(pageToDelete.getDisplayName())
							).invoke();
				} else {
					new DeleteMessage<IPage>(pageToDelete).invoke();
				}
			}
			
			@Override
			public boolean isEnabled()
			{
				if (!super.isEnabled())
				{
					return false;
				}
				// Superclass state first, then PAGE_DELETE on the page itself.
				return SecurityUtils.hasPermission(pageToDelete, PermissionConstants.PAGE_DELETE);
			}

		};
	}
	
	/**
	 * Creates an action that shows the page properties dialog.
	 */
	public static final Action createPagePropertiesAction(final IPage page, final AbstractWorkspaceProgram program)
	{
		return new PagePropertiesAction(page,program);
	}
	
	/**
	 * Keeps the page and its program so each click can build the properties window.
	 */
	private static class PagePropertiesAction extends AbstractAction
	{
		private final IPage pageToProperties;
		private final AbstractWorkspaceProgram program;
		
		public PagePropertiesAction(final IPage page, final AbstractWorkspaceProgram program)
		{
			super(
					KeywordConstants.PAGE_PROPERTIES.getLocalized(),
					RicliImages.ICON_PROPERTIES_SMALL.getImage(),
					RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()
				);
			this.pageToProperties = page;
			this.program = program;
		}
		
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			return SecurityUtils.hasPermission(pageToProperties, PermissionConstants.PAGE_PROPERTIES_VIEW);
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			// A new PagePropertiesWindow is built on every click, bound to the page and the owning
			// program.
			RicliApp.showWindow(new PagePropertiesWindow(pageToProperties, program));
			
		}

	}
	
	
	

}
