/*
 * Connects an ActionMenuModel to an OSGi merge processor so actions contributed from elsewhere can
 * be added to or removed from the menu. The constructor builds an OSGiMergeProcessor named by the
 * overview id. It gets instructions through osgiMergeCallback, which asks a MenuItemProvider for
 * this overview and selection, and edits the model through mergeCallback, which forwards to the
 * model's add, remove and lookup methods.
 */
package com.norvatro.ricli.components.menu.action;

import com.norvatro.extension.item.merge.MergeCallback;
import com.norvatro.extension.item.merge.MergeInstruction;
import com.norvatro.extension.item.merge.MergeProcessor;
import com.norvatro.extension.item.merge.osgi.MergeInstructionProvider;
import com.norvatro.extension.item.merge.osgi.OSGiMergeCallback;
import com.norvatro.extension.item.merge.osgi.OSGiMergeProcessor;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.menu.MenuItemProvider;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.services.ServiceLocator;

import java.util.List;

import org.osgi.framework.BundleContext;

/**
 * Class for merging OSGi items into an {@link ActionMenuModel}.
 */
public class ActionMenuModelMergeHelper
	implements Disposable
{
	private final ActionMenuModel model;
	private final String overviewId;
	private final ItemSelectionModel<?> itemSelectionModel;

	private OSGiMergeProcessor<Action> mergeProcessor;

	/**
	 * Merge points are found by action id through getAction and located by identity through
	 * indexOf; an index of -1 makes the model append rather than insert.
	 */
	private MergeCallback<Action> mergeCallback = new MergeCallback<Action>()
	{
		@Override
		public void addItems(List<Action> items, int index)
		{
			model.addActions(items, index);
		}

		@Override
		public void addItems(List<Action> items)
		{
			model.addActions(items);
		}

		@Override
		public void removeItems(List<Action> items)
		{
			model.removeActions(items);
		}

		@Override
		public Action getItem(String mergePoint)
		{
			return model.getAction(mergePoint);
		}

		@Override
		public int indexOf(Action mergePoint)
		{
			return model.indexOf(mergePoint);
		}
	};

	private OSGiMergeCallback osgiMergeCallback = new OSGiMergeCallback()
	{
		@Override
		public BundleContext getBundleContext()
		{
			// The bundle context is looked up on each call, not stored.
			return ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		}

		@SuppressWarnings("unchecked")
		@Override
		public List<MergeInstruction> getMergeInstructions(MergeInstructionProvider provider)
		{
			// The unchecked cast requires every provider passed here to be a MenuItemProvider, or
			// it throws ClassCastException.
			return ((MenuItemProvider)provider).getMenuMergeInstructions(overviewId,
					itemSelectionModel);
		}
	};

	public ActionMenuModelMergeHelper(ActionMenuModel model, String overviewId,
			ItemSelectionModel<?> itemSelectionModel)
	{
		this.model = model;
		this.overviewId = overviewId;
		this.itemSelectionModel = itemSelectionModel;

		mergeProcessor = new OSGiMergeProcessor<Action>(overviewId, osgiMergeCallback,
				new MergeProcessor<Action>(mergeCallback, Action.class));
	}

	@Override
	public void dispose()
	{
		// Only the processor is disposed; the model and its actions are left untouched.
		mergeProcessor.dispose();
	}
}
