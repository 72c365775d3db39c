/*
 * Renders one group entry in a list as a header line plus a detail component and a tooltip
 * component. The detail and the tooltip are both built by GroupDetailRenderer from an
 * EntityDetailRenderInfo assembled from the item's group and its context unit. The header starts
 * from the group's display name. It then appends either a "shared from" note naming the owning
 * unit or, for groups that are not shared, the item's origin text.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group;

import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.ricli.components.render.detail.EntityDetailRenderInfo;
import com.norvatro.ricli.components.render.detail.GroupDetailRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.AbstractEntityItemRenderer;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;

public class DefaultGroupItemRenderer extends AbstractEntityItemRenderer<GroupItem>{

	/**
	 * Defaults: no tooltip, inline display, not external aware.
	 */
	public DefaultGroupItemRenderer() {
		this(false, true, false);
	}
	
	public DefaultGroupItemRenderer(boolean showTooltip, boolean showInline, boolean externalAware) {
		super(showTooltip, showInline, externalAware);
	}


	@Override
	protected Component getDetailComponent(GroupItem item, int index,
			boolean isSelected) {
		EntityDetailRenderInfo info = createEntityDetailInfo(item);
		// Only the detail hides the entity name, because the header line already carries the
		// display name.
		info.setShowEntityName(false);
		
		return new GroupDetailRenderer().getDetailComponent(info);
	}
	
	/**
	 * A fresh info object is built on every call, so the setShowEntityName(false) applied for the
	 * detail never reaches the tooltip.
	 */
	private EntityDetailRenderInfo createEntityDetailInfo(GroupItem item){
		GroupImpl group = item.getGroup();
		
		EntityDetailRenderInfo info = new EntityDetailRenderInfo(group);
		info.setContextUnit(item.getContext());
		info.setShowRoleMappingCount(true);
		info.setExternalAware(isExternalAware());
		
		return info;
	}

	@Override
	protected String getHeaderText(GroupItem item, int index,
			boolean isSelected) {
		GroupImpl group = item.getGroup();
		
		String result = group.getDisplayName();
		
		// A non-zero share mode marks a shared group. When the list's context unit is the group's
		// own unit, the suffix reads "shared from" with the localized "this unit". Otherwise it
		// uses the owning unit's name. A null context falls to the else branch.
		if(group.getShareMode() != 0){
			if(item.getContext() != null && item.getContext().equals(group.getUnit())){
				result += " (" + KeywordConstants.SHARED_FROM.getLocalized(KeywordConstants.UNIT_THIS_LCASE.getLocalized()) + ")";
			}else{
				result += " (" + KeywordConstants.SHARED_FROM.getLocalized(group.getUnit().getName()) + ")";	
			}
		}else{
			// Origin text is only considered for unshared groups, and a null result leaves the
			// display name unchanged.
			String originText = getEntityOriginText(item);
			if(originText != null){
				result += " " + originText;
			}
		}
		
		return result;
	}
	
	@Override
	protected Component getTooltipComponent(GroupItem item, int index,
			boolean isSelected) {
		EntityDetailRenderInfo info = createEntityDetailInfo(item);
		
		return new GroupDetailRenderer().getToolTipComponent(info);
	}

}
