/*
 * Exposes the manager's applications as a paged item model and refreshes it when the manager
 * reports a change. The model registers itself as a listener on construction and must be disposed
 * to unregister.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.util.EchoUtilities;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import nextapp.echo.app.ApplicationInstance;

public class EmbeddedApplicationModel extends AbstractPagedItemModel<EmbeddedApplication> implements PropertyChangeListener
{
	private final EmbeddedApplicationManager applicationManager;
	private ApplicationInstance appInstance;

	public EmbeddedApplicationModel(final EmbeddedApplicationManager applicationManager)
	{
		this.applicationManager = applicationManager;
		// The active instance is captured while the model is being built. Later change events can
		// then post the refresh back to this same instance.
		appInstance = ApplicationInstance.getActive();
		
		applicationManager.addPropertyChangeListener(this);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		applicationManager.removePropertyChangeListener(this);
	}
	
	/**
	 * For example, fromIndex 1 and toIndex 10 give subList(0, 10), which is items 1 through 10.
	 * The 1-based toIndex is therefore inclusive.
	 */
	@Override
	protected List<EmbeddedApplication> loadItems(int fromIndex, int toIndex)
	{
		// the paged model counts items from 1
		return applicationManager.getApplications().subList(fromIndex - 1, toIndex);
	}

	@Override
	protected int loadTotalItemCount()
	{
		return applicationManager.getApplicationCount();
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only events named applications trigger a refresh. All other property changes are
		// ignored.
		if(!"applications".equals(evt.getPropertyName()))
			return;
		
		EchoUtilities.invokeLater(appInstance, new Runnable()
		{
			public void run()
			{
				fireModelChanged();
			}
		});
	}
}
