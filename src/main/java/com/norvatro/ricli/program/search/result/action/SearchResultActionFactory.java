/*
 * Builds two actions over a search-result selection, and each is enabled only when the base check
 * passes and the user holds the content-view permission on the selected object. One action opens
 * the object inside the workspace program of its space, on a page that uses it. The other renders
 * the object in full view inside a popup window. Both catch any exception thrown while acting and
 * hand it to RicliApp.throwable, so a failure never leaves doAction.
 */
package com.norvatro.ricli.program.search.result.action;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgramFactory;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

public class SearchResultActionFactory {

	/**
	 * The class has only static factory methods, so the private constructor keeps it from being
	 * instantiated.
	 */
	private SearchResultActionFactory() {
	}
	
	public static SelectionModelAction<IWisObject> createOpenWisObjectInWorkspaceAction(SearchResultSelectionModel selectionModel) {
		AbstractSelectionModelAction<IWisObject> action = new AbstractSelectionModelAction<IWisObject>(selectionModel, KeywordConstants.OPEN_WORKSPACE_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(IWisObject item) {
				// The base check runs first, so the permission lookup happens only for items the
				// selection model already accepts.
				if (!super.isEnabled(item))
					return false;
				return SecurityUtils.hasPermission(item, PermissionConstants.PORTLET_CONTENTS_VIEW);
			}

			public void doAction(IWisObject object) {
				try {
					// This is the page used when no page in the object's space is found to list it
					// among its used objects.
					IPage pageToOpen = object.getOriginalPage();

					// Stop at the first page that uses the object, or at the original page
					for (IPage page : PageFactory.getInstance().getPages(pageToOpen.getSpace())) {
						for (IWisObject usedObject : page.getUsedObjects()) {
							if (usedObject.equals(object)) {
								pageToOpen = page;
								break;
							}
						}
						// The inner break leaves only the inner loop, and this reference check
						// then ends the outer scan. Because pageToOpen starts as the original
						// page, reaching that page in the list also stops the scan, even if it
						// does not list the object.
						if (pageToOpen == page)
							break;
					}

					// This reuses the program already running for the space or creates one. The
					// page is shown before activate, so the program comes forward already showing
					// it.
					AbstractWorkspaceProgram program = WorkspaceProgramFactory.getRunningOrCreateProgram(pageToOpen.getSpace());
					program.getPagesModule().showPage(pageToOpen);
					program.activate();
				}
				catch (Exception ex) {
					RicliApp.throwable(ex);
				}
			}

		};
		
		// The id is set only on this action; the popup action is returned without one.
		action.setId("com.norvatro.workplace.search.OpenWisObjectInWorkspace");
		
		return action;
	}
	
	public static SelectionModelAction<IWisObject> createOpenWisObjectInPopupAction(SearchResultSelectionModel selectionModel) {
		return new AbstractSelectionModelAction<IWisObject>(selectionModel, "~Open object in een popup") {

			@Override
			public boolean isEnabled(IWisObject item) {
				if (!super.isEnabled(item))
					return false;
				return SecurityUtils.hasPermission(item, PermissionConstants.PORTLET_CONTENTS_VIEW);
			}

			public void doAction(IWisObject object) {
				try {
					IPage page = object.getOriginalPage();
					AbstractWorkspace site = page.getSpace();
					
					AbstractWorkspaceProgram program = WorkspaceProgramFactory.getRunningOrCreateProgram(site);
					WisWindow window = new WisWindow();
					IRicliWisObjectType objectType = RicliWisObjectTypeRegistration.getInstance().getRicliWisObjectType(object);
					// The view comes from the type registered for this object, built with its
					// original page and the workspace program of that page's space.
					IEchoObject display = objectType.getObjectView(object, page, program);
					display.setObjectView(ObjectView.FULL);
					window.add(display.getDisplay());
					RicliApp.showWindow(window);
				}
				catch (Exception ex) {
					RicliApp.throwable(ex);
				}
			}

		};
	}

}
