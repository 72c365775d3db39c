/*
 * Drives a two-list entity picker: a result list filled from the model's unit, and a selected list
 * that starts with the model's entities. Selection listeners turn row selections in either list
 * into add or remove candidates, and the add and remove actions move those candidates between the
 * two item models, re-running search() where hidden entities must reappear. Nothing reaches
 * EntitySelectorModel until apply(), which syncs it to the selected list, while cancel() only
 * notifies close listeners. The view and both item models must be assigned before search() runs or
 * any action is built, and setViewAndModels does this in that order.
 */
package com.norvatro.ricli.components.entityselector;

import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.entityselector.overview.EntityOverview;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewController;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewItemModel;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class EntitySelectorController
{
	/**
	 * Search field bits passed to EntitySelector. Their values differ from
	 * EntitySelectorSettings.ALLOW_*, so createSearchMask translates one into the other; for
	 * example, groups are 32 here but ALLOW_GROUPS is 4.
	 */
	public static final int SEARCH_UNITS = 1;
	public static final int SEARCH_USERS_FIRSTNAME = 2;
	public static final int SEARCH_USERS_LASTNAME = 4;
	public static final int SEARCH_USERS_LOGINNAME = 8;
	public static final int SEARCH_USERS_EMAIL = 16;
	public static final int SEARCH_GROUPS = 32;
	public static final int SEARCH_SUBUNITS = 64;
	public static final int SHOW_SYSTEM = 128;
	public static final int SEARCH_START_COMPANY = 256;
	/**
	 * The sum of the seven bits from 1 to 64 (1+2+4+8+16+32+64 = 127), so SHOW_SYSTEM (128) and
	 * SEARCH_START_COMPANY (256) are not included.
	 */
	public static final int SEARCH_ALL = 127;

	private EntitySelector view;
	private EntitySelectorModel model;
	/**
	 * Entities selected in the result list and waiting for the add action. In single mode it holds
	 * at most one entry, because addToAddCandidates clears it before adding.
	 */
	protected List<Entity> candidatesToAdd = new ArrayList<Entity>();
	/**
	 * Entities selected in the selected list and waiting for the remove action. Only the
	 * selected-list listener fills it, and that listener is registered only when multiple
	 * selection is allowed.
	 */
	protected Collection<Entity> candidatesToRemove = new ArrayList<Entity>();
	
	/**
	 * Notified by cancel(), and therefore also by ok() and applyAndClose(), each time with an
	 * ActionEvent whose command is "close".
	 */
	private List<ActionListener> closeListeners = new ArrayList<ActionListener>();
	
	private EntityOverviewItemModel selectedEntitiesModel;
	private EntityOverviewItemModel searchedEntitiesModel;

	private EntityFilter filter;
	
	private EntitySelectorSettings settings;

	/**
	 * Uses a view and item models built by the caller, with no search filter set. The wiring in
	 * setViewAndModels runs an initial search right away.
	 */
	public EntitySelectorController(EntitySelectorModel model, EntitySelectorSettings settings, EntitySelector view, EntityOverviewItemModel searchModel, EntityOverviewItemModel selectedModel)
	{
		init(model, settings, null);
		setViewAndModels(view, searchModel, selectedModel);
	}

	public EntitySelectorController(EntitySelectorModel model, EntitySelectorSettings settings)
	{
		this(model, settings, null, false);
	}

	/**
	 * Builds its own item models for the model's unit, both overview controllers and the
	 * EntitySelector view. externalAware is passed through to both overview controllers.
	 */
	public EntitySelectorController(EntitySelectorModel model, EntitySelectorSettings settings, EntityFilter filter, boolean externalAware)
	{
		init(model, settings, filter);
		EntityOverviewItemModel selectedModel =  new EntityOverviewItemModel(model.getUnit());
		EntityOverviewItemModel searchedModel =  new EntityOverviewItemModel(model.getUnit());
		setModels(searchedModel, selectedModel, externalAware);
	}
	
	private void init(EntitySelectorModel model, EntitySelectorSettings settings, EntityFilter filter)
	{
		this.settings = settings;
		this.model = model;
		this.filter = filter;
	}
	
	protected Action getAddAction()
	{
		return new AddAction();
	}

	protected Action getAddAllAction()
	{
		return new AddAllAction();
	}

	protected Action getRemoveAction()
	{
		return new RemoveAction();
	}

	protected Action getRemoveAllAction()
	{
		return new RemoveAllAction();
	}

	/**
	 * The result overview starts with an empty list and is filled by search().
	 */
	protected EntityOverviewController getSearchedOverviewController(EntityOverviewItemModel searchedModel,boolean externalAware)
	{
		return new EntityOverviewController(KeywordConstants.RESULT_UCASE.getLocalized(), new ArrayList(), searchedModel, true, false,externalAware);
	}

	/**
	 * The selected overview is seeded with the model's current entities.
	 */
	protected EntityOverviewController getSelectedOverviewController(EntityOverviewItemModel selectedModel, EntitySelectorModel model, boolean externalAware)
	{
		return new EntityOverviewController(KeywordConstants.ENTITY_SELECTOR_SELECTED.getLocalized(), model.getEntities(), selectedModel, true, false, externalAware);
	}

	/**
	 * Assigns the view and models first, because the listeners, search() and the action
	 * constructors all read them.
	 */
	private void setViewAndModels(EntitySelector view, EntityOverviewItemModel searchModel, EntityOverviewItemModel selectedModel)
	{
		this.view = view;

		selectedEntitiesModel = selectedModel;
		searchedEntitiesModel = searchModel;

		view.getSearchItemSelectionModel().addItemSelectionListener(new SearchedEntitySelectionListener());
		// The selected-list listener and the add-all and remove-all actions exist only in multiple
		// mode.
		if (settings.isMultipleAllowed())
		{
			view.getSelectedItemSelectionModel().addItemSelectionListener(new SelectedEntitySelectionListener());
			view.setAddAllAction(getAddAllAction());
			view.setRemoveAllAction(getRemoveAllAction());
		}

		view.addSearchActionListener(new SearchButtonListener());

		view.addOkButtonActionListener(new OkButtonListener());

		view.addCancelButtonActionListener(new CancelButtonListener());

		view.addApplyButtonActionListener(new ApplyButtonListener());

		// The initial search runs before the add and remove actions are built, so their enabled
		// state is first computed over empty candidate lists.
		search();

		view.setAddAction(getAddAction());
		view.setRemoveAction(getRemoveAction());
	}
	
	private void setModels(EntityOverviewItemModel searchModel, EntityOverviewItemModel selectedModel,boolean externalAware)
	{
		EntityOverviewController searchController = getSearchedOverviewController(searchModel, externalAware);
		EntityOverviewController selectedController = getSelectedOverviewController(selectedModel, model, externalAware);

		EntityOverview searchView = searchController.getView();
		searchView.setPane(true);
		EntityOverview selectedView = selectedController.getView();
		selectedView.setPane(true);

		// The view receives the raw allow mask together with a search mask derived from the same
		// settings.
		EntitySelector view = new EntitySelector(searchView, selectedView, settings.getAllowMask(), createSearchMask());

		setViewAndModels(view, searchModel, selectedModel);

	}

	/**
	 * Maps settings flags to SEARCH_* bits. For example, units, users and start unit allowed give
	 * 1 | 2 | 4 | 8 | 16 | 256 = 287. The start company bit is set only when units are allowed
	 * too.
	 */
	private int createSearchMask()
	{
		int searchFields = 0;

		if (settings.isUnitsAllowed())
		{
			searchFields |= SEARCH_UNITS;
			
			if(settings.isStartUnitAllowed())
			{
				searchFields |= SEARCH_START_COMPANY ;
			}
		}

		if (settings.isUsersAllowed())
		{
			searchFields |= SEARCH_USERS_FIRSTNAME;
			searchFields |= SEARCH_USERS_LASTNAME;
			searchFields |= SEARCH_USERS_LOGINNAME;
			searchFields |= SEARCH_USERS_EMAIL;

		}

		if (settings.isGroupsAllowed())
		{
			searchFields |= SEARCH_GROUPS;
		}

		if (settings.isSubUnitsAllowed())
		{
			searchFields |= SEARCH_SUBUNITS;
		}

		return searchFields;
	}

	public EntitySelectorSettings getSettings()
	{
		return settings;
	}

	public EntityFilter getSearchEntityFilter()
	{
		return filter;
	}

	public void setSearchEntityFilter(EntityFilter filter)
	{
		this.filter = filter;
	}

	public void search()
	{
		EntityFetchControl fetchControl = view.getSearchControl();
		// The start entity is returned only when the search includes units and the settings allow
		// the start unit.
		fetchControl.setReturnStartEntity(fetchControl.isReturnUnits() && settings.isStartUnitAllowed());
		fetchControl.setOrderStatementResolver(MemberObjectConstants.ORDER_RESOLVER);
		// Previous ordering is cleared, so results are sorted only by entity name, ascending.
		fetchControl.clearOrder();
		fetchControl.addOrder(MemberObjectConstants.SortField.ENTITY_NAME_ASC.getSort());

		// The optional caller filter runs first in the chain, followed by the filter that hides
		// selected entities.
		ChainedEntityFilter filterChain = new ChainedEntityFilter();

		if (filter != null)
		{
			filterChain.addEntityFilter(filter);
		}

		// hides already selected entities unless duplicates may be selected
		filterChain.addEntityFilter(new EntityFilter()
		{
			// The selected entities are taken once, when this search builds the filter.
			final Collection<Entity> selectedEntities = selectedEntitiesModel.getEntities();

			@Override
			public boolean match(Entity entity)
			{
				// Selected entities appear in the results only when both multiple and duplicate
				// selection are allowed. With duplicates allowed in single mode they are still
				// hidden.
				return (settings.isMultipleAllowed() && settings.isDuplicatesAllowed()) || !selectedEntities.contains(entity);
			}
		});

		List searchResult = model.getUnit().getEntities(fetchControl).getObjects();
		getSearchOverviewModel().addEntity(CollectionsUtil.selectItems(searchResult,filterChain), true);

		// Pending add candidates are dropped after every search.
		candidatesToAdd.clear();
 	}

	protected void clearAddCandidates()
	{
		candidatesToAdd.clear();
	}

	protected void clearRemoveCandidates()
	{
		candidatesToRemove.clear();
	}

	/**
	 * In single mode a new pick replaces any earlier candidate. An entity already in the selected
	 * list is ignored unless duplicates are allowed.
	 */
	private void addToAddCandidates(Entity entity)
	{
		if (!settings.isMultipleAllowed())
		{
			candidatesToAdd.clear();
		}

		EntityOverviewItemModel entities = getSelectedOverviewModel();
		if (settings.isDuplicatesAllowed() || !entities.getEntities().contains(entity))
		{
			candidatesToAdd.add(entity);
		}

	}

	private void removeFromAddCandidates(Entity entity)
	{
		candidatesToAdd.remove(entity);
	}

	private void addToRemoveCandidates(Entity entity)
	{
		candidatesToRemove.add(entity);
	}

	private void removeFromRemoveCandidates(Entity entity)
	{
		candidatesToRemove.remove(entity);
	}

	protected EntityOverviewItemModel getSearchOverviewModel()
	{
		return searchedEntitiesModel;
	}

	protected EntityOverviewItemModel getSelectedOverviewModel()
	{
		return selectedEntitiesModel;
	}

	public EntitySelector getView()
	{
		return view;
	}

	/**
	 * Multiple mode appends the candidates that are not yet selected, or all of them when
	 * duplicates are allowed. Single mode first empties the selected list, so the candidate
	 * replaces the previous choice. Either way the moved list is passed to postAddToSelection.
	 */
	public void addToSelection()
	{
		EntityOverviewItemModel entities = getSelectedOverviewModel();

		ArrayList<Entity> toremove = new ArrayList<Entity>();
		if (settings.isMultipleAllowed())
		{
			for (Entity entity : candidatesToAdd)
			{
				if (settings.isDuplicatesAllowed() || !entities.getEntities().contains(entity))
				{
					toremove.add(entity);
				}
			}
		}
		else
		{
			entities.removeEntity(entities.getEntities());
			for (Entity entity : candidatesToAdd)
			{
				toremove.add(entity);
			}
		}

		entities.addEntity(toremove);
		postAddToSelection(toremove);
	}

	/**
	 * Moves every entity in the result list, skipping those already selected unless duplicates are
	 * allowed. For example, results A, B, C with B already selected and duplicates off move A and
	 * C. The add-all action that calls this is installed only in multiple mode.
	 */
	public void addAllToSelection()
	{
		EntityOverviewItemModel entities = getSelectedOverviewModel();
		Collection<Entity> all = getSearchOverviewModel().getEntities();

		ArrayList<Entity> toRemove = new ArrayList<Entity>();
		for (Entity entity : all)
		{
			if (settings.isDuplicatesAllowed() || !entities.getEntities().contains(entity))
			{
				toRemove.add(entity);
			}
		}

		entities.addEntity(toRemove);
		postAddToSelection(toRemove);
	}

	/**
	 * Without duplicates, the moved entities leave the result list. In single mode search() runs
	 * again, so the replaced entity, no longer hidden by the selected filter, returns to the
	 * results.
	 */
	protected void postAddToSelection(ArrayList<Entity> movedEntities)
	{
		clearAddCandidates();
		if (!settings.isDuplicatesAllowed())
		{
			getSearchOverviewModel().removeEntity(movedEntities);
		}
		if (!settings.isMultipleAllowed())
		{
			search();
		}
	}

	public void ok()
	{
		applyAndClose();
	}

	/**
	 * Saves first, then fires the close listeners through cancel().
	 */
	public void applyAndClose()
	{
		apply();
		cancel();
	}

	/**
	 * EntitySelectorModel adds the selected entities it lacks and drops the ones no longer in the
	 * selected list.
	 */
	public void apply()
	{
		model.syncEntities(getSelectedOverviewModel().getEntities());
	}

	/**
	 * Leaves the model untouched: list changes since the last apply() are not saved, and only the
	 * close listeners are notified.
	 */
	public void cancel()
	{
		for(ActionListener listener : closeListeners)
		{
			listener.actionPerformed(new ActionEvent(this,"close"));
		}
	}

	/**
	 * search() runs afterwards so the removed entities, no longer hidden by the selected filter,
	 * can appear in the results again.
	 */
	public void removeFromSelection()
	{
		getSelectedOverviewModel().removeEntity(candidatesToRemove);
		candidatesToRemove.clear();
		search();
	}

	/**
	 * Points the candidatesToRemove field at the selected model's whole collection, then reuses
	 * removeFromSelection.
	 */
	public void removeAllFromSelection()
	{
		EntityOverviewItemModel entities = getSelectedOverviewModel();
		candidatesToRemove = entities.getEntities();
		removeFromSelection();
	}

	public void addCloseActionListener(ActionListener listener)
	{
		closeListeners.add(listener);
	}

	public void removeCloseActionListener(ActionListener listener)
	{
		closeListeners.remove(listener);
	}

	public void dispose()
	{

	}

	/**
	 * Enabled while at least one add candidate exists, and recomputed on each select or deselect
	 * event in the result list.
	 */
	public class AddAction extends AbstractSelectionAction
	{
		protected AddAction()
		{
			// Reads view, so this action can only be built after setViewAndModels has assigned it.
			super(view.getSearchItemSelectionModel());
		}

		protected boolean calculateEnabled()
		{
			return candidatesToAdd.size() > 0;
		}

		public void actionPerformed(ActionEvent e)
		{
			addToSelection();
		}
	}

	/**
	 * Bound to the result model, so its label and enabled state follow the number of results.
	 */
	public class AddAllAction extends AbstractModelAction
	{
		protected AddAllAction()
		{
			super(getSearchOverviewModel());
		}

		public void actionPerformed(ActionEvent e)
		{
			addAllToSelection();
		}
	}

	/**
	 * Bound to the selected model, so its label and enabled state follow the number of selected
	 * entries.
	 */
	public class RemoveAllAction extends AbstractModelAction
	{
		protected RemoveAllAction()
		{
			super(getSelectedOverviewModel());
		}

		public void actionPerformed(ActionEvent e)
		{
			removeAllFromSelection();
		}
	}

	/**
	 * Static, so it sees only the model passed in. On each content change the label is rebuilt as
	 * the localized keyword followed by the total item count in brackets, such as " (3)" for three
	 * items, and the action is enabled when that count is above zero.
	 */
	private abstract static class AbstractModelAction extends AbstractAction implements ItemModelChangeListener<EntityItem>
	{
		private final EntityOverviewItemModel model;

		private AbstractModelAction(EntityOverviewItemModel model)
		{
			super(createText(model));
			this.model = model;

			// Registers itself before the first state is computed, so later content changes keep
			// the label and state current.
			model.addChangeListener(this);

			setEnabled(calculateEnabled());
		}

		public void contentChanged(ItemModelChange<EntityItem> change)
		{
			setName(createText(model));
			setEnabled(calculateEnabled());
		}

		protected boolean calculateEnabled()
		{
			return model.getTotalItemCount() > 0;
		}

		private static String createText(EntityOverviewItemModel model)
		{
			return KeywordConstants.ALL_UCASE.getLocalized() + " (" + model.getTotalItemCount() + ")";
		}
	}

	/**
	 * Enabled while at least one remove candidate exists, and recomputed on each select or
	 * deselect event in the selected list.
	 */
	public class RemoveAction extends AbstractSelectionAction
	{
		protected RemoveAction()
		{
			super(view.getSelectedItemSelectionModel());
		}

		protected boolean calculateEnabled()
		{
			return candidatesToRemove.size() > 0;
		}

		public void actionPerformed(ActionEvent e)
		{
			removeFromSelection();
		}
	}

	/**
	 * Base for actions whose enabled state depends on a selection model. Subclasses supply
	 * calculateEnabled, which runs once in the constructor and again on each select and deselect
	 * event.
	 */
	private abstract class AbstractSelectionAction extends AbstractAction implements ItemSelectionListener
	{
		protected AbstractSelectionAction(ItemSelectionModel selectionModel)
		{
			super(KeywordConstants.SELECTION_UCASE.getLocalized());

			selectionModel.addItemSelectionListener(this);

			updateEnabledState();
		}

		public void itemSelected(ItemSelectionEvent event)
		{
			updateEnabledState();
		}

		public void itemDeselected(ItemSelectionEvent event)
		{
			updateEnabledState();
		}

		private void updateEnabledState()
		{
			setEnabled(calculateEnabled());
		}

		protected abstract boolean calculateEnabled();
	}

	private class SearchButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			search();
		}
	}

	/**
	 * OK applies the selected list to the model, then notifies the close listeners.
	 */
	private class OkButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			ok();
		}
	}

	private class ApplyButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			apply();
		}
	}

	private class CancelButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			cancel();
		}
	}

	/**
	 * Keeps candidatesToAdd in step with selections in the result list.
	 */
	private class SearchedEntitySelectionListener implements ItemSelectionListener<EntityItem>
	{
		public void itemSelected(ItemSelectionEvent<EntityItem> e)
		{
			addToAddCandidates(e.getItem().getEntity());
		}

		public void itemDeselected(ItemSelectionEvent<EntityItem> e)
		{
			removeFromAddCandidates(e.getItem().getEntity());
		}
	}

	/**
	 * Keeps candidatesToRemove in step with selections in the selected list.
	 */
	private class SelectedEntitySelectionListener implements ItemSelectionListener<EntityItem>
	{
		public void itemSelected(ItemSelectionEvent<EntityItem> e)
		{
			addToRemoveCandidates(e.getItem().getEntity());
		}

		public void itemDeselected(ItemSelectionEvent<EntityItem> e)
		{
			removeFromRemoveCandidates(e.getItem().getEntity());
		}
	}
}
