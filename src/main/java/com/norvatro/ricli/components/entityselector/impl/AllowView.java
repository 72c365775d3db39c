/*
 * Turns an allow bit mask into the icon and localized titles that the entity selector shows, and
 * keeps one shared instance for each distinct mask. The constructor decodes the type flags. If
 * more than one entity type is allowed, it uses the generic user-management icon. Otherwise it
 * uses the icon of the single allowed type. The multiple flag then picks the plural or singular
 * keyword.
 */
package com.norvatro.ricli.components.entityselector.impl;

import com.norvatro.ricli.components.entityselector.EntitySelectorSettings;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import java.util.HashMap;

import nextapp.echo.app.ImageReference;

public class AllowView 
{
	/**
	 * Entries are never removed, so the map holds one AllowView for each mask value that has ever
	 * been requested.
	 */
	private static HashMap<Integer, AllowView> cachedViews=new HashMap<Integer, AllowView>();
	private static Object syncObject=new Object();
	
	public static AllowView getAllowView(int allow)
	{
		// HashMap is not thread-safe, so the lookup and the put must share one lock; without it
		// two callers could race, build two views or corrupt the map.
		synchronized (syncObject)
		{
			AllowView view= cachedViews.get(allow);
			if (view==null)
			{
				view=new AllowView(allow);
				cachedViews.put(allow, view);
			}
			return view;
		}
	}
	
	private KeywordConstants overviewTitle;
	private ImageReference overviewIcon;

	private AllowView(int allow)
	{
		// bit flags: 1 companies, 2 users, 4 groups, 0x10 system, 0x20 multiple
		boolean allowCompanies=(allow & EntitySelectorSettings.ALLOW_UNITS)>0;
		boolean allowUsers=(allow & EntitySelectorSettings.ALLOW_USERS)>0;
		boolean allowGroups=(allow & EntitySelectorSettings.ALLOW_GROUPS)>0;
		boolean allowSystem=(allow & EntitySelectorSettings.ALLOW_SYSTEM)>0;
		boolean allowMultiple=(allow & EntitySelectorSettings.ALLOW_MULTIPLE)>0;
		
		// Only the four type flags are counted, not the multiple flag; for example
		// ALLOW_USERS|ALLOW_GROUPS gives 1+1=2, which is over 1, so the generic icon and
		// ENTITY_UCASE or ENTITIES_UCASE are used.
		boolean multiTyped=(allowCompanies?1:0)+(allowUsers?1:0)+(allowGroups?1:0)+(allowSystem?1:0)>1;
		
		if (multiTyped)
		{
			overviewIcon=RicliImages.ICON_USERMNGT_MEDIUM.getImage(false);
			overviewTitle=allowMultiple?KeywordConstants.ENTITIES_UCASE:KeywordConstants.ENTITY_UCASE;
		}
		else
		{
			// Here at most one type flag is set; if none is set, no branch assigns, and both
			// fields stay null.
			if (allowUsers)
			{
				overviewIcon=RicliImages.Set.ICON_USER.getImage(RicliImages.Set.Size.MEDIUM);
				overviewTitle=allowMultiple?KeywordConstants.USERS_UCASE:KeywordConstants.USER_UCASE;
			}
			else
			{
				if (allowGroups)
				{
					overviewIcon=RicliImages.Set.ICON_GROUP.getImage(RicliImages.Set.Size.MEDIUM);
					overviewTitle=allowMultiple?KeywordConstants.GROUPS_UCASE:KeywordConstants.GROUP_UCASE;
				}
				else
				{
					if (allowCompanies)
					{
						overviewIcon=RicliImages.Set.ICON_UNIT.getImage(RicliImages.Set.Size.MEDIUM);
						overviewTitle=allowMultiple?KeywordConstants.UNITS_UCASE:KeywordConstants.UNIT_UCASE;
					}
					else
					{
						if (allowSystem)
						{
							overviewIcon=RicliImages.Set.ICON_SYSTEM_ENTITY.getImage(RicliImages.Set.Size.MEDIUM);
							overviewTitle=allowMultiple?KeywordConstants.SYSTEM_ENTITIES_UCASE:KeywordConstants.SYSTEM_ENTITY_UCASE;
						}
					}
				}
			}
		}
	}
	
	public ImageReference getOverviewIcon()
	{
		return overviewIcon;
	}

	public String getOverviewTitle()
	{
		// The title keywords take no placeholders, so an empty argument array is passed.
		return overviewTitle.getLocalized(new String[0]);
	}
	
	public String getWindowTitle()
	{
		// The localized overview title fills the single placeholder of SELECT_WITH_ARG, so the
		// window title is built on the same singular or plural choice.
		return KeywordConstants.SELECT_WITH_ARG.getLocalized(new String[]{getOverviewTitle()});
	}
}
