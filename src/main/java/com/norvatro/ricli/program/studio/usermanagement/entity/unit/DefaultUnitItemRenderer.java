/*
 * Renders unit list items through the shared entity item renderer. It supplies the header text,
 * the tooltip component and the inline detail component. Both components come from
 * UnitDetailRenderer, with the item's context unit set on the render info.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit;

import com.norvatro.ricli.components.render.detail.EntityDetailRenderInfo;
import com.norvatro.ricli.components.render.detail.UnitDetailRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.AbstractEntityItemRenderer;

import nextapp.echo.app.Component;

public class DefaultUnitItemRenderer extends AbstractEntityItemRenderer<UnitItem> {

   public DefaultUnitItemRenderer() {
      // Following the parameter order of the three-argument constructor, the default turns the
      // tooltip off, inline detail on and external awareness off.
      this(false, true, false);
   }

   public DefaultUnitItemRenderer(final boolean showTooltip, final boolean showInline, final boolean externalAware) {
      super(showTooltip, showInline, externalAware);
   }

   @Override
   protected Component getTooltipComponent(final UnitItem item, final int index, final boolean isSelected) {
      final EntityDetailRenderInfo info = new EntityDetailRenderInfo(item.getEntity());
      // The context is the unit passed to UnitItem as its second argument; UnitItemModel sets it
      // to the unit whose children are listed.
      info.setContextUnit(item.getContext());

      return new UnitDetailRenderer().getToolTipComponent(info);
   }

   @Override
   protected Component getDetailComponent(final UnitItem item, final int index, final boolean isSelected) {
      final EntityDetailRenderInfo info = new EntityDetailRenderInfo(item.getEntity());
      info.setContextUnit(item.getContext());
      // The entity name is hidden here because the header already shows the unit's display name.
      info.setShowEntityName(false);

      return new UnitDetailRenderer().getDetailComponent(info);
   }

   @Override
   protected String getHeaderText(final UnitItem item, final int index, final boolean isSelected) {
      return item.getUnit().getDisplayName();
   }

}
