/*
 * Lists, in a sidebar section, the objects of the workspace's top page that have no filled
 * template part on the currently set page, each as a row with a context menu of page actions. The
 * constructor copies the top page's objects and subscribes to two things: child additions and
 * removals on the top page, and link events on the current page. No rows appear until setPage is
 * called, which rebuilds the view from the copied list. After that, single rows are added or
 * removed as events arrive, keeping the per-object maps and lists in step. Place-on-page actions
 * from every row are relayed to listeners registered with addPlaceOnPageActionListener, and
 * dispose unregisters all event listeners.
 */
package com.norvatro.ricli.program.workspace.modules.pages.sidebar.objects;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageObjectLink;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.ToolTipHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.pages.actions.PageObjectActionFactory;
import com.norvatro.ricli.style.ObjectIconFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.NotifyingAction;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.ContextMenu;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;
import nextapp.echo.extras.app.menu.MenuStateModel;

public class UnusedObjectsSection extends FlipSection {

	private final AbstractWorkspaceProgram program;
	
	/**
	 * Copy of the top page's objects; ObjectTopPageListener keeps it current, and setPage filters
	 * it to decide which rows to show.
	 */
	private List<IWisObject> objectsList;
	/**
	 * Objects that currently have a row; whether it is empty decides if the placeholder label is
	 * visible.
	 */
	private List<IWisObject> unusedObjectsList;
	private Column unusedObjectsColumn;
	/**
	 * Name label of the clicked row, shown bold; at most one is bold at a time.
	 */
	private Label selectedObjectLabel;
	
	private IPage page;
	
	/**
	 * Per-object maps that let removeObjectFromView undo the wiring set up by addObjectToView for
	 * exactly one row.
	 */
	private HashMap<IWisObject, NotifyingAction> objectPlaceActionMap = new HashMap<>();
	private HashMap<IWisObject, Component> objectComponentMap = new HashMap<>();
	private HashMap<IWisObject, RicliListenerContainer> objectListenerContainerMap = new HashMap<>();
	private RicliListenerContainer objectPlacementListenerContainer;
	
	private Label noUnusedObjectsLabel;

	private List<ActionListener> placeOnPageActionListeners = new ArrayList<>();
	private List<RicliEventListener> objectChangeListenersList = new ArrayList<RicliEventListener>();
	
	private ObjectTopPageListener objectTopPageListener = new ObjectTopPageListener();
	private ObjectPlacementListener objectPlacementListener = new ObjectPlacementListener();
	
	private RicliListenerContainer objectTopPageListenerContainer;
	
	/**
	 * One shared listener attached to every row's place action, so outside listeners register once
	 * rather than per row; detaching it from an action stops that row from relaying.
	 */
	private ActionListener placeOnPageActionForwarder = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			for(ActionListener l : placeOnPageActionListeners) {
				l.actionPerformed(e);
			}
		}
	};
	
	public UnusedObjectsSection(AbstractWorkspaceProgram program) {
		super(KeywordConstants.UNUSED_PORTLETS.getLocalized(), RicliImages.ICON_PAGE_PORTLETS_MEDIUM.getImage());
		
		this.program = program;
		
		IPage topPage = program.getWorkspace().getTopPage();
		// Wrapped in an ArrayList because the list from Arrays.asList is fixed-size and cannot
		// take the add and remove calls made later.
		objectsList = new ArrayList<>(Arrays.asList(topPage.getObjects(true)));
		unusedObjectsList = new ArrayList<>();
		addContent(unusedObjectsColumn = new Column());
		
		noUnusedObjectsLabel = new DefaultLabel(KeywordConstants.NO_UNUSED_PORTLETS.getLocalized());
		noUnusedObjectsLabel.setStyleName("DefaultLabel.Plain");
	
		//listen to objects top page
		objectTopPageListenerContainer = RicliEventForwarder.getInstance().addClientEventListener(
				topPage, objectTopPageListener, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
		
		//listen to object placements on the current page
		objectPlacementListenerContainer = RicliEventForwarder.getInstance().addClientEventListener(new RicliEventFilter() {
			@Override
			public boolean fire(RicliEvent event) {
				// Passes only events whose source is a PageObjectLink to the current page; before
				// setPage is called, page is null and every event is dropped.
				if(page == null) {
					return false;
				}
				if(event.getSource() instanceof PageObjectLink) {
					PageObjectLink pageObjectLink = (PageObjectLink)event.getSource();
					return pageObjectLink.getPage().equals(page);
				} else {
					return false;
				}
			}
			
		}, objectPlacementListener);
		
	}
	
	/**
	 * Rebuilds the view for a new page. For example, with objectsList [A, B, C] and a filled
	 * template part for B on the page, rows are built for A and C and the placeholder is hidden.
	 */
	public void setPage(IPage page) {
		this.page = page;
		
		unusedObjectsColumn.removeAll();
		// The placeholder is re-added after removeAll so it stays the first child of the column;
		// its visibility is set separately from unusedObjectsList.
		unusedObjectsColumn.add(noUnusedObjectsLabel);
		objectComponentMap.clear();
		for(RicliListenerContainer container : objectListenerContainerMap.values()) {
			// The old rows' name-update listeners are unregistered here because their labels are
			// about to be discarded.
			RicliEventForwarder.getInstance().removeClientEventListener(container);
		}
		objectListenerContainerMap.clear();
		objectChangeListenersList.clear();
		unusedObjectsList.clear();
		showNoUnusedObjectsLabelIfNeccessary();
		// Cleared because the previously bold label belonged to a row that no longer exists.
		selectedObjectLabel = null;
		
		for(final IWisObject object : objectsList) {
			// An object counts as unused when the page has no filled template part for it.
			if(page.getFilledTemplatePart(object) == null) {
				addObjectToView(object);
			}
		}
		
	}
	
	private void addObjectToView(final IWisObject object) {
		// Added to the list first so the placeholder hides before the row is built.
		unusedObjectsList.add(object);
		showNoUnusedObjectsLabelIfNeccessary();
		
		Row objectRow = new Row();
		objectRow.setCellSpacing(new Extent(5));
		objectRow.add(new ImageIcon(ObjectIconFactory.getIcon(object.getType()).getImage()));
		final ClipLabel nameLabel = new ClipLabel(object.getName());
		nameLabel.setStyleName("DefaultLabel.Plain");
		nameLabel.setTextAlignment(AlignmentHelper.LEFT_CENTER);
		objectRow.add(nameLabel);
		final Label tooltipLabel = new Label(object.getName());
		
		ClickContainer clickContainer = new ClickContainer();
		clickContainer.add(ToolTipHelper.createToolTip(tooltipLabel, objectRow));
		// Clicking a row makes its name bold and restores the default font on the previously
		// selected name.
		clickContainer.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(selectedObjectLabel != null) {
					selectedObjectLabel.setFont(FontHelper.DEFAULT_FONT);
				}
				selectedObjectLabel = nameLabel;
				selectedObjectLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
			}
		});
		
		//update name labels' names on object changes
		RicliEventListener objectChangeListener = new RicliEventListener() {
			
			@Override
			public void eventPerformed(RicliEvent event) {
				nameLabel.setText(object.getName());
				tooltipLabel.setText(object.getName());
			}
		};
		objectChangeListenersList.add(objectChangeListener);
		// An UPDATE listener per object keeps the row's name and tooltip text current; its
		// container is stored so the listener can be unregistered with the row.
		objectListenerContainerMap.put(object, RicliEventForwarder.getInstance().addClientEventListener(
				object, objectChangeListener, RicliEvent.EventType.UPDATE));
				
		//context menu actions
		List<Action> cmActions = new ArrayList<>();
		NotifyingAction placeOnPageAction = PageObjectActionFactory.createPlaceOnPageAction(object, page);
		// Hooks this row's place action to the shared forwarder; removeObjectFromView and dispose
		// detach it again.
		placeOnPageAction.addActionListener(placeOnPageActionForwarder);
		objectPlaceActionMap.put(object, placeOnPageAction);
		cmActions.add(placeOnPageAction);
		cmActions.add(MenuSeparatorAction.INSTANCE);
		cmActions.add(PageObjectActionFactory.createEditObjectAction(object, page, program));
		cmActions.add(PageObjectActionFactory.createPropertyAction(object, page, program));
		cmActions.add(PageObjectActionFactory.createPresentationAction(object, page, program));
		cmActions.add(MenuSeparatorAction.INSTANCE);
		cmActions.add(PageObjectActionFactory.createDeleteFromSiteAction(object));
		
		ContextMenu contextMenu = createContextMenu(clickContainer, cmActions);
		unusedObjectsColumn.add(contextMenu);
		// The context menu wraps the click container and is the column's child, so it is the
		// component stored and later removed from the column.
		objectComponentMap.put(object, contextMenu);
	}
	
	private ContextMenu createContextMenu(Component applyTo, List<Action> actions) {
		MenuStateModel stateModel = new DefaultMenuStateModel();
		ActionMenuModel model = new ActionMenuModel(stateModel);
		model.addActions(actions);
		ContextMenu menu = new ContextMenu(applyTo);
		menu.setStyleName("ContextMenu");
		model.connect(menu);
		return menu;
	}
	
	private void showNoUnusedObjectsLabelIfNeccessary() {
		noUnusedObjectsLabel.setVisible(unusedObjectsList.isEmpty());
	}
	
	/**
	 * Undoes addObjectToView for one object: unregisters its change listener, removes its row, and
	 * detaches the forwarder from its place action, then updates the placeholder.
	 */
	private void removeObjectFromView(IWisObject object) {
		Component component = objectComponentMap.get(object);
		
		RicliListenerContainer changeListenerContainer = objectListenerContainerMap.get(object);
		RicliEventForwarder.getInstance().removeClientEventListener(changeListenerContainer);
		objectListenerContainerMap.remove(object);
		// The change listener is found through its container, since no map keys the listeners
		// directly.
		objectChangeListenersList.remove(changeListenerContainer.getRicliEventListener());

		unusedObjectsColumn.remove(component);
		objectComponentMap.remove(object);
		unusedObjectsList.remove(object);
		// Map.remove returns the action, so the forwarder is detached from it in the same step.
		objectPlaceActionMap.remove(object).removeActionListener(placeOnPageActionForwarder);
		showNoUnusedObjectsLabelIfNeccessary();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Unregisters the two section-wide subscriptions and every per-row subscription, then
		// drops all outside place-on-page listeners.
		RicliEventForwarder eventForwarder = RicliEventForwarder.getInstance();
		eventForwarder.removeClientEventListener(objectTopPageListenerContainer);
		eventForwarder.removeClientEventListener(objectPlacementListenerContainer);
		
		for(RicliListenerContainer container : objectListenerContainerMap.values()) {
			eventForwarder.removeClientEventListener(container);
		}
		objectListenerContainerMap.clear();
		objectChangeListenersList.clear();
		
		for(NotifyingAction action : objectPlaceActionMap.values()) {
			action.removeActionListener(placeOnPageActionForwarder);
		}
		objectPlaceActionMap.clear();
		
		placeOnPageActionListeners.clear();
		objectComponentMap.clear();
	}
	
	public void addPlaceOnPageActionListener(ActionListener l) {
		placeOnPageActionListeners.add(l);
	}
	
	public void removePlaceOnPageActionListener(ActionListener l) {
		placeOnPageActionListeners.remove(l);
	}

	
	/**
	 * Receives only events passed by the filter in the constructor, so the source is a
	 * PageObjectLink to the current page. CREATE means the object was placed, so its row is
	 * removed; DELETE means it left the page, so a row is added. Other event types are ignored.
	 */
	private class ObjectPlacementListener implements RicliEventListener {

		@Override
		public void eventPerformed(RicliEvent event) {
			PageObjectLink pageObjectLink = (PageObjectLink)event.getSource();
			switch(event.getType()) {
			case CREATE:
				//object was placed --> remove from view
				removeObjectFromView(pageObjectLink.getObject());
				break;
				
			case DELETE:
				//object was displaced --> add to view
				addObjectToView(pageObjectLink.getObject());
				break;
			}
		}
		
	}
	
	private class ObjectTopPageListener implements RicliEventListener {

		@Override
		public void eventPerformed(RicliEvent event) {

			// Children of the top page that are not IWisObject instances do not affect this view.
			if(!IWisObject.class.isAssignableFrom(event.getChildClass())) {
				return;
			}
			
			IWisObject object = (IWisObject)event.getChild();
			switch(event.getType()) {
			case CHILD_ADDED:
				// The object is added to the view only when a page is set.
				objectsList.add(object);
				// Before a page is set there is nothing to compare against, so only objectsList
				// is updated.
				if(page != null) {
					addObjectToView(object);
				}
				break;
				
			case CHILD_REMOVED:
				// Placed objects have no row, so the view is changed only when a row exists.
				objectsList.remove(event.getChild());
				if(objectComponentMap.containsKey(object)) {
					removeObjectFromView(object);
				}
				break;
			}
			
		}
		
	}
	
	
}
