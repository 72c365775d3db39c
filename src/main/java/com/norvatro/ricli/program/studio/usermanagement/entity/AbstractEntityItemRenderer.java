package com.norvatro.ricli.program.studio.usermanagement.entity;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.style.EntityIconFactory;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.ToolTipContainer;

/**
 * Abstract item renderer for users and roles to get the same layout code
 * used for both.
 * 
 * @param <ItemType>  The type of items handled by this renderer, either user
 * or role.
 */
public abstract class AbstractEntityItemRenderer<ItemType extends EntityItem> implements ListItemRenderer<ItemType> {
	/** Show a tool tip if this flag is set. */
	private final boolean showToolTip;

	/** Show details if this flag is set. */
	private final boolean showInline;
	
	/** If this is set a different icon is rendered if the user/role is
	 * external and user/role names are marked as extern if needed.
	 */
	private final boolean externalAware;
	
	/**
	 * @param entityItem The entity to return the origin text for.
	 * @return The localized origin unit String, or null if the entity belongs
	 * to the item's context unit or there is no context.
	 */
	protected String getEntityOriginText(ItemType entityItem) {
		// The origin is the entity's own unit, which is compared against the item's context unit.
		final Unit origin = entityItem.getEntity().getUnit();

		// A missing context counts as "no foreign origin", so no origin text is shown when there
		// is no context.
		if (entityItem.getContext() == null
				|| entityItem.getContext().equals(origin)) {
			return null;
		}

		// For example, for an entity from unit "Sales" this gives "(" + localized UNIT_UCASE + ":
		// Sales)".
		return "(" + KeywordConstants.UNIT_UCASE.getLocalized() + ": "
				+ origin.getDisplayName() + ")";
	}

	/** Use default values false, true, false for tooltip, inline, external icon */
	protected AbstractEntityItemRenderer() {
		// No tooltip, details shown inline when selected, and no special handling of external
		// entities.
		this(false, true, false);
	}

	/**
	 * @param showToolTip
	 *            true, if a tooltip should be shown
	 * @param showInline
	 *            true, if addition detail information should be show inline
	 * @param externalAware
	 *            true, if external entities should be marked as such
	 */
	protected AbstractEntityItemRenderer(final boolean showToolTip, final boolean showInline, final boolean externalAware) {
		this.showToolTip = showToolTip;
		this.showInline = showInline;
		this.externalAware = externalAware;
	}

	/**
	 * Creates the renderer for the component at the specified list.
	 *
	 * @param item the item
	 * @param index the index
	 * @param selected the selected
	 * @return the component
	 */
	public Component createComponent(final ItemType item, final int index, final boolean selected) {
		// The returned column holds either the content row directly or, with tooltips on, a
		// tooltip container wrapping that row.
		Column result = new Column();

		// create the main content container
		Row outer = new Row();
		Column draw = new Column();


		// add the icon, which might be unsynced if this entity is an ExternalEntity
		int imageOptions = (isExternalAware() ? 2 : 0);
		// The options value is 2 only in external-aware mode and 0 otherwise. EntityIconFactory
		// picks the icon from the entity and these options.
		ImageReference image = EntityIconFactory.getIcon(item.getEntity(), imageOptions);

		RowLayoutData placeIcon = new RowLayoutData();
		placeIcon.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

		ImageIcon img = new ImageIcon(image, ExtentHelper.ICON_SMALL_SIZE,
				ExtentHelper.ICON_SMALL_SIZE);
		img.setLayoutData(placeIcon);
		outer.add(img);
		outer.add(new Strut(SPACER_WIDTH, 1));

		// add the label depending if the item is currently selected or not
		String titleText = getHeaderText(item, index, selected);
		// Suffixes are appended after getHeaderText, so subclasses must not add them themselves.
		// An inactive external entity gets both suffixes, the inactive one first.
		if (!item.getEntity().isActive()) {
			titleText += " ("
				+ KeywordConstants.INACTIVE_UCASE.getLocalized() + ")";
}
		if (isExternalAware() && item.getEntity() instanceof ExternalEntity) {
			titleText += " ("
				+ KeywordConstants.EXTERNAL_SYNCHRONIZED.getLocalized() + ")";
		}

		ClipLabel title = new ClipLabel(titleText);
		// Line wrap is off so the title stays on a single line.
		title.setLineWrap(false);

		// Apart from the inline details, the bold font is the only visual sign of selection here.
		if (selected) {
			title.setFont(FontHelper.DEFAULT_BOLD_FONT);
		}

		draw.add(title);

		outer.add(draw);

		// add some spacing
		outer.setInsets(new Insets(2, 2, 2, 10));

		// render more detailed information if this item is selected
		if (selected && showInline) {
			// Details go into the same column as the title, below it. They appear only for the
			// selected item and only when showInline is set.
			draw.add(getDetailComponent(item, index, selected));
		}

		if (showToolTip) {
			// Child order matters here: the first child is the visible content and the second is
			// shown as the tooltip.
			ToolTipContainer toolTipContainer = new ToolTipContainer();
			toolTipContainer.add(outer);
			toolTipContainer.add(getTooltipComponent(item, index, selected));
			result.add(toolTipContainer);
		} else {
			result.add(outer);
		}

		return result;

	}

	/**
	 * @return The {@link #externalAware} flag.
	 */
	public boolean isExternalAware() {
		return externalAware;
	}

	/**
	 * Returns the detail component for the given item.
	 * 
	 * @param item the item
	 * @param index the index
	 * @param selected the selected
	 * @return the detail component
	 */
	protected abstract Component getDetailComponent(ItemType item, int index,
			boolean selected);

	/**
	 * Returns the header text for the given item.
	 * 
	 * @param item the item
	 * @param index the index
	 * @param selected the selected
	 * @return the header text
	 */
	protected abstract String getHeaderText(ItemType item,
			int index, boolean selected);

	/**
	 * Returns the tooltip component for the given item.
	 * 
	 * @param item the item
	 * @param index the index
	 * @param selected the selected
	 * @return the tooltip component
	 */
	protected abstract Component getTooltipComponent(ItemType item,
			int index, boolean selected);

	/**
	 * This is the width of the strut placed between the icon and the title.
	 */
	private static final int SPACER_WIDTH = 5;
}
