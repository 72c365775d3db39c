/*
 * Renders a list entry for a system entity as a column holding one row. The row contains a small
 * system icon aligned to the top left, a 5-pixel spacer and the entity's display name as a
 * wrapping label. Selection only switches the label's style between bold and default, and the
 * index argument is not used.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.system;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

public class DefaultSystemItemRenderer implements ListItemRenderer<EntityItem> {

   @Override
   public Component createComponent(final EntityItem item, final int index, final boolean isSelected) {

      final Entity entity = item.getEntity();

      final Column styledHolder = new Column();

      final Row outer = new Row();

      final RowLayoutData placeIcon = new RowLayoutData();
      // Top alignment keeps the icon level with the first line of the title when the title wraps
      // onto several lines.
      placeIcon.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

      final ImageIcon bar = new ImageIcon(RicliImages.Set.ICON_SYSTEM_ENTITY.getImage(RicliImages.Set.Size.SMALL));
      bar.setLayoutData(placeIcon);
      outer.add(bar);
      // Fixed horizontal gap between the icon and the title.
      outer.add(new Strut(5, 1));

      final Label title = new Label(entity.getDisplayName());
      title.setLineWrap(true);
      outer.add(title);

      outer.setInsets(new Insets(2, 2, 2, 10));

      styledHolder.add(outer);

      // The style is chosen on every call, because a new component is built each time the item is
      // rendered.
      if (isSelected) {
         title.setStyleName("BoldLabel.Plain");
      } else {
         title.setStyleName("DefaultLabel.Plain");
      }
      return styledHolder;
   }

}
