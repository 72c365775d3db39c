/*
 * Pages through file reactions on all files, most recently modified first, using one fetch control
 * for both counting and loading. The total is cached in estimatedItemCount, where
 * Integer.MIN_VALUE means unknown. Creating or updating any reaction resets the cache and fires a
 * model change. Each loaded page registers listeners so that file updates and reaction deletions
 * refresh rows.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.PreConfiguredRicliEventListener;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.model.files.reactions.AbstractFileReactionModel;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.ISingleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class LastFileReactionsModel
		extends AbstractFileReactionModel
{
	private static final org.apache.log4j.Category logger
			= org.apache.log4j.Category.getInstance(LastFileReactionsModel.class);
	
	/**
	 * This control is shared: both loadTotalItemCount and loadItems set its start and max before
	 * each fetch.
	 */
	private ISingleOrderFetchControl<FileReaction.Orderings> control;
	/**
	 * Integer.MIN_VALUE is the sentinel for a count that has not been fetched.
	 */
	private int estimatedItemCount = Integer.MIN_VALUE;
	private RicliEventListener rebuildListener = new RicliEventListener()
	{
		public void eventPerformed(RicliEvent event)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Rebuild model " + toString());
			}
			
			// The cache is reset before the change is fired, so the next count request fetches
			// again.
			estimatedItemCount = Integer.MIN_VALUE;
			fireModelChanged();
		}
	};
	
	public LastFileReactionsModel()
	{
		control = new SingleOrderFetchControl();
		control.setOrder(FileReaction.Orderings.LAST_MODIFICATION_DATE_DESCENDING);
		
		// The listener is registered on the class, so it reacts to any FileReactionImpl being
		// created or updated.
		RicliEventForwarder.getInstance().addClientEventListener(FileReactionImpl.class, rebuildListener,
				new RicliEvent.EventType[]
						{
								RicliEvent.EventType.CREATE,
								RicliEvent.EventType.UPDATE
						});
	}
	
	@Override
	protected int loadTotalItemCount()
	{
		if(estimatedItemCount == Integer.MIN_VALUE)
		{
			try
			{
				// Only getTotalSize of this result is read, so no rows are requested.
				control.setStartResult(1);
				control.setMaxResults(0);
				
				estimatedItemCount = ServiceLocator
						.getService(FileReactionFactory.class).getReactions(control).getTotalSize();
			}
			catch(FileSystemException e)
			{
				throw new RuntimeException(e);
			}
		}
		return estimatedItemCount;
	}
	
	@Override
	protected List<FileReaction> loadItems(int from, int to)
	{
		try
		{
			control.setStartResult(from);
			// The range is inclusive: from 10 to 19 gives 10 results.
			control.setMaxResults(to - from + 1);
			
			List<FileReaction> items = new ArrayList<FileReaction>();
			FetchResult result = ServiceLocator.getService(FileReactionFactory.class)
					.getReactions(control);
			// loadTotalItemCount runs after this page's fetch, so its changes to the control do
			// not affect the result. If the totals differ, the cache takes the new total and
			// listeners get ITEM_COUNT_UPDATE.
			if(result.getTotalSize() != loadTotalItemCount())
			{
				estimatedItemCount = result.getTotalSize();
				notifyListeners(new ItemModelChange<FileReaction>(this, ItemModelChange.ChangeType.ITEM_COUNT_UPDATE));
			}
			
			for(FileReaction reaction : (List<FileReaction>)result.getObjects())
			{
				items.add(reaction);
				
				// allocate instance listener
				RicliEventListener instanceListener = new PreConfiguredRicliEventListener<FileReaction>(this, reaction)
				{
					@Override
					protected void notifyListeners(ItemModelChange change)
					{
						// Sends row changes from this reaction's listener to the model's own
						// listeners.
						LastFileReactionsModel.this.notifyListeners(change);
					}
				};
				
				// gets a listener that will be destroyed/removed upon change of the model
				RicliEventListener invalidatingListener = addEventListener(instanceListener);
				
				// add event listener to updates of the file
				RicliEventForwarder.getInstance().addClientEventListener(reaction.getFile(),
						invalidatingListener, RicliEvent.EventType.UPDATE);
				
				// add event listener to deletion of the reaction
				RicliEventForwarder.getInstance().addClientEventListener(reaction, invalidatingListener,
						RicliEvent.EventType.DELETE);
			}
			return items;
		}
		catch(FileSystemException e)
		{
			// FileSystemException is rethrown unchecked, because this override declares no checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}
}
