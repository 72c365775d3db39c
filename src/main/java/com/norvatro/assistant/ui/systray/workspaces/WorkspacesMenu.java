/*
 * Keeps a systray submenu in step with the workspaces the handler reports, with one item per
 * workspace added or removed by listener callbacks. The menu stays disabled unless it holds at
 * least one item and a browser is configured. Assistant state changes drive the list: going online
 * asks the handler to refresh, closing leaves it alone, and any other state empties the menu. The
 * shown code changes the id map and the menu children only inside SwingUtil.invokeAndWaitSilent.
 */
package com.norvatro.assistant.ui.systray.workspaces;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.workspaces.WorkspacesHandler;
import com.norvatro.assistant.comm.workspaces.WorkspacesListener;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class WorkspacesMenu extends JMenu
{
	/**
	 * Maps each workspace id to its menu item so workspaceRemoved can find and detach the right
	 * one.
	 */
	private HashMap<Integer, JMenuItem> workspaces = new HashMap<Integer, JMenuItem>();
	
	private WorkspacesHandler workspacesHandler;
	
	private WorkspacesListener workspacesListener = new WorkspacesListener()
	{
		public void workspaceAdded(final Workspace space)
		{
			SwingUtil.invokeAndWaitSilent(new Runnable()
			{
				public void run()
				{
					JMenuItem item = new JMenuItem(new WorkspaceAction(space));
					workspaces.put(space.getId(), item);
					
					add(item);
					
					// Enables the menu on the first add that finds a browser configured. Without a
					// browser it stays disabled until browserListener sees the browser change.
					if(!getAction().isEnabled() && isBrowserOk())
					{
						getAction().setEnabled(true);
					}
				}
			});
		}
		
		public void workspaceRemoved(final Workspace space)
		{
			SwingUtil.invokeAndWaitSilent(new Runnable()
			{
				public void run()
				{
					JMenuItem item = workspaces.remove(space.getId());
					// An id that is not in the map is ignored.
					if(item != null)
					{
						remove(item);
						
						// Disables the menu once its last item is gone.
						if(workspaces.isEmpty())
						{
							getAction().setEnabled(false);
						}
					}
				}
			});
		}
	};
	
	private ConfigChangeListener browserListener = new ConfigChangeListener()
	{
		public void configChanged(ConfigChange change, Object oldValue)
		{
			// Both conditions are recomputed because a browser change can go either way. For
			// example, with 2 items, setting a browser enables the menu and clearing it disables
			// the menu.
			getAction().setEnabled(workspaces.size() > 0 && isBrowserOk());
		}
	};
	
	public WorkspacesMenu(ApplicationContext context)
	{
		super(new DefaultAction("SysTray.menu.my_workspaces", AssistantImages.AssistantImage.MY_WORKSPACES));
		// Starts disabled because no workspaces are known yet.
		getAction().setEnabled(false);
		
		workspacesHandler = ServiceLocator.getService(WorkspacesHandler.class);
		workspacesHandler.addListener(workspacesListener);
		Config.getConfigChangeHandler().addListener(ConfigChange.BROWSER, browserListener);
		
		Assistant.getInstance().addStateChangeListener(new AssistantStateListenerAdapter(true)
		{
			public void stateChange(StateChangeEvent event)
			{
				// ONLINE refreshes the list, CLOSING changes nothing, and every other state clears
				// and disables the menu.
				switch(event.getNewState())
				{
					case ONLINE:
						workspacesHandler.refresh();
						break;
					case CLOSING:
						break;
					default:
						SwingUtil.invokeAndWaitSilent(new Runnable()
						{
							public void run()
							{
								removeAll();						
							}
						});
				}
			}
		});
	}
	
	/**
	 * Clears the id map together with the children so later removals and the empty check agree
	 * with what is shown, then disables the menu.
	 */
	@Override
	public void removeAll()
	{
		workspaces.clear();
		super.removeAll();
		
		getAction().setEnabled(false);
	}
	
	/**
	 * Any non-null browser value in the client config counts as usable.
	 */
	private boolean isBrowserOk()
	{
		return Config.getClientConfig().getBrowser() != null;
	}
}
