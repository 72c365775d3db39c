/*
 * Builds Actions for objects on pages: properties, the presentation tab, content editing, the
 * add-object wizard, deleting from the site, removing from or placing on a page, and the column
 * span of a dynamic template part. Most actions combine the superclass enabled state with a
 * permission on the object, page or workspace, and some also ask the object's registered
 * IRicliWisObjectType whether it supports the operation. The remove, place and column-span actions
 * notify their listeners through fireActionPerformed after changing the page. WisException
 * failures are passed to RicliApp.throwable. Deleting from the site asks for confirmation through
 * UsedObjectDeletionConfirmation when the object still has shortcut pages.
 */
package com.norvatro.ricli.program.workspace.modules.pages.actions;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSH;
import com.norvatro.plugins.contentmanagement.objects.WisObjectException;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectShortcut;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.FilledTemplatePart;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.add.AddObjectWizard;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditWindow;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesWindow;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.NotifyingAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;

import nextapp.echo.app.event.ActionEvent;

/**
 * Creates Action for a selected page object
 */
public class PageObjectActionFactory 
{
	
	/**
	 * Opens the properties window for one object in the context of a page and program; enabled
	 * only with PORTLET_PROPERTIES_VIEW on the object.
	 */
	private static class ObjectPropertyAction extends AbstractAction
	{
		private final IWisObject<IWisObjectType> objectToProperty;
		private final IPage pageWhereObject;
		private final AbstractWorkspaceProgram programWhereObject;
		
		public ObjectPropertyAction(final IWisObject<IWisObjectType> object, final IPage page,final AbstractWorkspaceProgram program)
		{
			super(
					KeywordConstants.PROPERTIES_UCASE.getLocalized(),
					RicliImages.ICON_PROPERTIES_SMALL.getImage(),
					RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()
				);
			this.objectToProperty = object;
			this.pageWhereObject = page;
			this.programWhereObject = program;
		}
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			return SecurityUtils.hasPermission(objectToProperty, PermissionConstants.PORTLET_PROPERTIES_VIEW);
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			// A new window is built on each click rather than reusing an earlier one.
			final ObjectPropertiesWindow pw = new ObjectPropertiesWindow(objectToProperty,pageWhereObject,programWhereObject);
			// Show the window
			WisWindow.show(pw);
		}
	}
	
	public static Action createPropertyAction(final IWisObject<IWisObjectType> object, final IPage page,final AbstractWorkspaceProgram program)
	{
		return new ObjectPropertyAction(object,page,program);
	}
	
	/**
	 * Opens the object properties window on the presentation tab.
	 */
	private static class PresentationAction extends AbstractAction
	{
		private final IWisObject<IWisObjectType> objectToPresentation;
		private final IPage pageWhereObject;
		private final AbstractWorkspaceProgram programWhereObject;
		private final IRicliWisObjectType<IWisObject<IWisObjectType>> type;
		
		@SuppressWarnings("unchecked")
		public PresentationAction(final IWisObject<IWisObjectType> object, final IPage page,final AbstractWorkspaceProgram program)
		{
			super(
					KeywordConstants.PRESENTATION_UCASE.getLocalized(),
					RicliImages.ICON_PORTLET_PRESENTATION.getImage(),
					RicliImages.ICON_PORTLET_PRESENTATION_DISABLED.getImage()
				);
			this.objectToPresentation = object;
			this.pageWhereObject = page;
			this.programWhereObject = program;
			// The type is looked up once here from the registration by the object's type, so
			// isEnabled uses this same adapter for the action's lifetime; the unchecked cast is
			// why the constructor suppresses warnings.
			this.type = (IRicliWisObjectType<IWisObject<IWisObjectType>>) RicliWisObjectTypeRegistration.getInstance().getRicliWisObjectType(objectToPresentation.getType());
		}
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			// An object whose type reports no presentation keeps the action disabled whatever the
			// user's permissions.
			if (!type.hasPresentation(objectToPresentation))
			{
				return false;
			}
			return SecurityUtils.hasPermission(objectToPresentation, PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_VIEW);
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			final ObjectPropertiesWindow pw = new ObjectPropertiesWindow(objectToPresentation,pageWhereObject,programWhereObject);
			// The same window as the properties action, switched to the presentation tab before it
			// is shown.
			pw.showPresentationTab();
			// Show the window
			WisWindow.show(pw);
		}
	}
	
	public static Action createPresentationAction(final IWisObject<IWisObjectType> object, final IPage page,final AbstractWorkspaceProgram program)
	{
		return new PresentationAction(object,page,program);
	}
	
	private static class EditObjectAction extends AbstractAction
	{
		private final IWisObject<IWisObjectType> objectToEdit;
		private final IPage pageWhereObject;
		private final AbstractWorkspaceProgram programWhereObject;
		
		public EditObjectAction(final IWisObject<IWisObjectType> objectToEdit, final IPage page,final AbstractWorkspaceProgram program)
		{
			super(	KeywordConstants.EDIT_UCASE.getLocalized(),
					RicliImages.ICON_EDIT_SMALL.getImage(),
					RicliImages.ICON_EDIT_SMALL_DISABLED.getImage()
				);
			this.objectToEdit = objectToEdit;
			this.pageWhereObject = page;
			this.programWhereObject = program;
	
		}
		
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			// Unlike PresentationAction, the type is looked up again on every isEnabled call, as a
			// raw IRicliWisObjectType.
			@SuppressWarnings("unchecked")
			final IRicliWisObjectType type = RicliWisObjectTypeRegistration.getInstance().getRicliWisObjectType(objectToEdit.getType());
			// A type that cannot edit this object disables the action before any permission is
			// checked.
			if (!type.canEditComponent(objectToEdit))
			{
				return false;
			}
			return SecurityUtils.hasPermission(objectToEdit, PermissionConstants.PORTLET_CONTENTS_VIEW);
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			 RicliApp.showWindow(new ObjectEditWindow(objectToEdit,pageWhereObject,programWhereObject));
		}
	}
	
	
	public static Action createEditObjectAction(final IWisObject<IWisObjectType> objectToEdit, final IPage page,final AbstractWorkspaceProgram program)
	{
		return new EditObjectAction(objectToEdit,page,program);
	}
	
	
	
	/**
	 * Shows the add object wizard for the workspace of the program.
	 */
	
	private static class AddObjectAction extends AbstractAction
	{
		/**
		 * Only the program is kept; both the wizard and the permission check work from it.
		 */
		private final AbstractWorkspaceProgram programWhereObject;
		
		public AddObjectAction(final AbstractWorkspaceProgram program)
		{
			super(	KeywordConstants.ADD_PORTLET.getLocalized(),
					RicliImages.ICON_ADD_SMALL.getImage(),
					RicliImages.ICON_ADD_SMALL_DISABLED.getImage()
				);
			this.programWhereObject = program;
	
		}
		
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			// Permission is checked on the program's workspace, not on a page.
			return SecurityUtils.hasPermission(programWhereObject.getWorkspace(), PermissionConstants.WORKSPACE_PORTLETS_ADD);
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			AddObjectWizard.openWizard(programWhereObject);
		}

		
	}
	
	public static Action createAddObjectAction(final AbstractWorkspaceProgram programWhereObject)
	{
		return new AddObjectAction(programWhereObject);
	}
	
	
	/**
	 * Confirmation shown when an object to be deleted is still placed on pages; its question names
	 * the object and, for more than one page, the page count.
	 */
	public static class UsedObjectDeletionConfirmation extends ConfirmationMessage
	{
		private IWisObject<IWisObjectType> obj;
		
		public UsedObjectDeletionConfirmation(IWisObject<IWisObjectType> obj, int noOfPages)
		{
			super(
					KeywordConstants.IN_USE_UCASE.getLocalized(), 
					(noOfPages > 1) ? KeywordConstants.REMOVE_OBJECT_IN_USE_QUESTION_PLURAL.getLocalized(obj.getName(), noOfPages) : KeywordConstants.REMOVE_OBJECT_IN_USE_QUESTION_SINGLE.getLocalized(obj.getName()));
			this.obj = obj;
		}
		
		/**
		 * Runs when the user confirms: deletes the object from the site, reports a WisException
		 * through RicliApp.throwable, and returns true in either case.
		 */
		public boolean yes() 
		{
			try {
				obj.delete();
			} catch (WisException e) {
				RicliApp.throwable(e);
			}
			return true;
		}
	}
	
	/**
	 * Deletes the object from the site, asking for confirmation when it is still placed on pages.
	 */
    private static class DeleteFromSiteAction extends AbstractAction {
        private final IWisObject<IWisObjectType> objectToDelete;

        public DeleteFromSiteAction(IWisObject<IWisObjectType> objectToDelete) {
            // The label includes the object's name, so it is fixed when the action is built.
            super(
            		KeywordConstants.REMOVE_OBJECT_UCASE.getLocalized(objectToDelete.getName()),
                    RicliImages.ICON_DELETE_SMALL.getImage(),
                    RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
            this.objectToDelete = objectToDelete;	
            
        }

        /**
         * Enablement rests only on IWisObjectSH.mayDelete; unlike the other actions here, the
         * superclass state is not consulted.
         */
        public boolean isEnabled() {
            return IWisObjectSH.mayDelete(objectToDelete);
        }

        public void actionPerformed(ActionEvent e) {
            // Objects with shortcut pages get the in-use confirmation with that page count, e.g. 2
            // pages give the plural question with 2; others get the plain DeleteMessage.
            IPage[] shortcutPages = objectToDelete.getShortcutPages();
            if (shortcutPages.length > 0) {
                (new UsedObjectDeletionConfirmation(objectToDelete, shortcutPages.length))
                        .invoke();
            } else {
                (new DeleteMessage<IWisObject<IWisObjectType>>(objectToDelete))
                        .invoke();
            }
        }
    }

    public static Action createDeleteFromSiteAction(IWisObject<IWisObjectType> objectToDelete) {
        return new DeleteFromSiteAction(objectToDelete);
    }
	
    
    /**
     * With this Action you can Remove an Object from a Page
     *
     */
	private static class RemoveFromPageAction extends AbstractAction
	{
		
		private final IWisObject<IWisObjectType> objectToRemove;
		private final IPage pageToRemoveFrom;
		
		public RemoveFromPageAction(IWisObject<IWisObjectType> objectToDelete, IPage page)
		{
			super(	KeywordConstants.REMOVE_FROM_PAGE.getLocalized(),
					RicliImages.ICON_PORTLET_REMOVE_FROM_PAGE.getImage(),
					RicliImages.ICON_PORTLET_REMOVE_FROM_PAGE_DISABLED.getImage()
				);
			objectToRemove = objectToDelete;
			pageToRemoveFrom = page;
		}
		
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			return SecurityUtils.hasPermission(pageToRemoveFrom, PermissionConstants.PAGE_PORTLETS_REMOVE);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Finds the parts of this page filled with the object; only exactly one match is
			// removed, so zero or several matches leave the page unchanged.
			FilledTemplatePart[] parts = pageToRemoveFrom.getFilledTemplateParts(objectToRemove);
			
			if (parts.length == 1) {
				// Empties the part holding the object before its shortcut is removed.
				pageToRemoveFrom.clearTemplatePart(parts[0].getTemplatePart());
				
				// remove remaining empty parts
				if (pageToRemoveFrom.getTemplate() instanceof DynamicTemplate) {
					// Only dynamic templates are cleaned of empty parts; a cleanTemplate failure
					// is reported and shortcut removal still proceeds.
					try {
						((DynamicTemplate) pageToRemoveFrom.getTemplate()).cleanTemplate();
					} catch (WisException ex) {
						RicliApp.throwable(ex);
					}
				}
				
				// remove the shortcut
				for (WorkplaceObjectShortcut shortcut : pageToRemoveFrom.getObjectShortcuts()) {
					// Every shortcut on the page pointing at this object is deleted; a failed
					// delete is reported and the loop goes on.
					if (shortcut.getObject().equals(objectToRemove)) {
						try {
							shortcut.delete();
						} catch (WisObjectException ex) {
							RicliApp.throwable(ex);
						}
					}
				}
			}
			
			// Listeners get the object even when no part was cleared.
			fireActionPerformed(objectToRemove, null);
		}

	}
	
	/**
	 * Returns NotifyingAction so callers can listen for the notification fired after removal.
	 */
	public static NotifyingAction createRemoveFromPageAction(IWisObject<IWisObjectType> objectToDelete, IPage page)
	{
		return new RemoveFromPageAction(objectToDelete,page);
	}

	

	/**
	 * With this Action you can Place an Object to the given page
	 *
	 */
	private static class PlaceOnPageAction extends AbstractAction
	{
		private final IWisObject<IWisObjectType> objectToPlace;
		private final IPage pageToPlaceOn;
		public PlaceOnPageAction(IPage page, IWisObject<IWisObjectType> objectToPlace)
		{
			super(	KeywordConstants.PLACE_ON_PAGE.getLocalized(),
					RicliImages.ICON_PORTLET_PLACE_ON_PAGE.getImage(),
					RicliImages.ICON_PORTLET_PLACE_ON_PAGE_DISABLED.getImage());
			this.objectToPlace = objectToPlace;
			this.pageToPlaceOn = page;
		}
		
		public boolean isEnabled()
		{
			if (!super.isEnabled())
			{
				return false;
			}
			// Needs PAGE_PORTLETS_ADD on the page and PORTLET_CONTENTS_VIEW on the object.
			return SecurityUtils.hasPermission(pageToPlaceOn, PermissionConstants.PAGE_PORTLETS_ADD) 
				&& SecurityUtils.hasPermission(objectToPlace, PermissionConstants.PORTLET_CONTENTS_VIEW);
		}
		
		@Transactional
		public void actionPerformed(ActionEvent event)
		{
			try {
				// An object already on the page ends the handler with no change and no
				// notification, so it is never placed twice.
				if (Arrays.asList(pageToPlaceOn.getObjects()).contains(objectToPlace)) {
					return;
				}
				// Create a new part for the object at position 0,0
				DynamicTemplate dynamicTemplate = (DynamicTemplate) pageToPlaceOn.getTemplate();
				// The page's template must be a DynamicTemplate for the cast; the new part sits at
				// position 0,0 and receives the object.
				DynamicTemplatePart newObjectPart = dynamicTemplate.createPart(0,0);
				
				// Add the object
				pageToPlaceOn.addObjectShortcut(objectToPlace);
				// The shortcut is added to the page first, then the object is placed into the new
				// part.
				pageToPlaceOn.placeObject(objectToPlace, newObjectPart);
				
				// Listeners are told only after all steps succeed; a WisException skips the
				// notification and is reported instead.
				fireActionPerformed(objectToPlace, null);	
			}catch(WisException we) {
				RicliApp.throwable(we);
			}
		}
		
	}
	
	public static NotifyingAction createPlaceOnPageAction(IWisObject<IWisObjectType> objectToPlace, IPage page)
	{
		return new PlaceOnPageAction(page,objectToPlace);
	}
	

	
	/**
	 * Class to change the collapse value of a DynamicTemplatePart
	 */
	public static class ChangeColumnSpanAction extends AbstractAction 
	{
		/**
		 * Not final, so setTemplatePart can point the same action at another part while the span
		 * stays fixed.
		 */
		private DynamicTemplatePart dynamicPart;
		private final int colspan;
		
		public ChangeColumnSpanAction(DynamicTemplatePart part, int colspan) 
		{
			// Label example: colspan 1 uses the singular text; colspan 3 passes the string 3 to
			// the plural text.
			super(
					(colspan == 1) ? KeywordConstants.VIEW_OVER_COLUMN.getLocalized() : KeywordConstants.VIEW_OVER_COLUMNS.getLocalized("" + colspan),
					RicliImages.BUTTON_NEXT.getImage(),
					RicliImages.BUTTON_NEXT_DISABLED.getImage());
			this.dynamicPart = part;
			this.colspan = colspan;
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			try {
				// The part's own template applies the new collapse value; listeners get the part
				// only if that call succeeds.
				dynamicPart.getTemplate().setCollapse(dynamicPart, colspan);
				fireActionPerformed(this.dynamicPart, null);
			} catch (WisException ex) {
				RicliApp.throwable(ex);
			}
		}
		
		/**
		* Sets the part the action applies to
		*/
		public void setTemplatePart(DynamicTemplatePart part)
		{
			this.dynamicPart = part;
		}
	}
	
	/**
	 * Creates an action to span one column
	 */
	public static ChangeColumnSpanAction createOneColumnObjectAction(DynamicTemplatePart part) 
	{
        // Each factory fixes one span: 1 here, 2 and 3 in the two below.
        return new ChangeColumnSpanAction(part, 1);
    }
	
	
	/**
	 * Creates an action to span two columns
	 */
	public static ChangeColumnSpanAction createTwoColumnObjectAction(DynamicTemplatePart part) 
	{
        return new ChangeColumnSpanAction(part, 2); 
    }
	
	/**
	 * Creates an action to span three columns
	 */
	public static ChangeColumnSpanAction createThreeColumnObjectAction(DynamicTemplatePart part) 
	{
        // The three factories differ only in the span passed to ChangeColumnSpanAction.
        return new ChangeColumnSpanAction(part, 3);
    }
	
	
}
