/*
 * Renders items as tiles in a grid and supplies a simple search bar for the advanced overview. The
 * constructor creates the tile item renderer and a row holding a text field and a go button.
 * setSearchEnabled adds that row as one of the overview's menu bars or removes it. Each tile takes
 * its icon and title from the MINIMAL fields and lists the remaining STANDARD fields beneath them,
 * using a per-field converter or the default one. An action on the text field or a click on the
 * button replaces the model's search settings with an OR search over all STANDARD fields.
 */
package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.ItemDataModel;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.searchable.Operator;
import com.norvatro.ricli.components.item.searchable.impl.SimpleSearchSettings;
import com.norvatro.ricli.components.overview.item.convert.DefaultFieldValueConverter;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverter;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.render.grid.GridItemPaneRenderer;
import com.norvatro.ricli.components.render.grid.GridItemRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;

/**
 * Tiles OverView ItemPaneRenderer
 * 
 * using the GridItemPaneRenderer for layout
 *
 * @param <FieldType>
 */
public class TilesGridItemPaneRenderer<FieldType extends ItemField> extends GridItemPaneRenderer implements
		AdvancedOverviewItemPaneRenderer<FieldType> {
	
	private final Row searchBar;
	private final TextField searchField;
	/**
	 * Kept to reach the owning overview's menu bar manager, column model and model.
	 */
	private final AdvancedOverview<?, FieldType> overview;

	public <T> TilesGridItemPaneRenderer(AdvancedOverview<T, FieldType> overview) {
		// The tile renderer reads the overview's column model and model directly, and this class
		// forwards its converter settings to it.
		super(overview, new TilesItemRenderer<T, FieldType>(overview.getColumnModel(), overview.getModel()));
		this.overview = overview;
		searchBar = new Row();
		searchBar.setInsets(new Insets(0, 3, 0, 0));
		searchField = new TextField();
		searchField.setStyleName("TextField");
		// One listener serves both the text field and the go button, so either starts the same
		// search.
		SearchActionListener searchAction = new SearchActionListener();
		searchField.addActionListener(searchAction);
		this.searchBar.add(searchField);
		Button searchButton = new Button(RicliImages.SEARCHBOX_GO.getImage());
		searchButton.addActionListener(searchAction);
		this.searchBar.add(searchButton);
	}
	
	@Override
	public TilesItemRenderer<?, FieldType> getItemRenderer() {
		return (TilesItemRenderer<?, FieldType>)super.getItemRenderer();
	}
	
	@Override
	public void setSearchEnabled(boolean searchEnabled) {
		// The whole search row is added as a menu bar and is removed again when search is turned
		// off.
		if(searchEnabled) {
			overview.getMenuBarManager().addMenuBar(searchBar);
		} else {
			overview.getMenuBarManager().removeMenuBar(searchBar);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The text is cleared so a later search starts empty, and removal of the bar is requested
		// whatever the current search state.
		this.searchField.setText("");
		this.overview.getMenuBarManager().removeMenuBar(searchBar);
	}
	
	private static class TilesItemRenderer<ItemType, FieldType extends ItemField>
		implements GridItemRenderer<ItemType> {

		private final ColumnModel<FieldType> columnModel;
		private final ItemDataModel<ItemType, FieldType> dataModel;

		/** List of converters for specific ItemFields. */
		private final Map<FieldType, FieldValueConverter<FieldType>> converters;
		/** Default FieldValueConverter used for all ItemFields without a specific one. */
		private FieldValueConverter<FieldType> defaultConverter;

		public TilesItemRenderer(ColumnModel<FieldType> columnModel, ItemDataModel<ItemType, FieldType> dataModel) {
			super();
			this.columnModel = columnModel;
			this.dataModel = dataModel;
			this.converters = new HashMap<FieldType, FieldValueConverter<FieldType>>();
			// Fields without their own converter fall back to this one, which is built with the
			// medium image size.
			this.defaultConverter = new DefaultFieldValueConverter<FieldType>(RicliImages.Set.Size.MEDIUM);
		}

		@Override
		public Component createComponent(ItemType item, int modelIndex, int viewIndex, boolean isSelected) {

			Row row = new Row();
			Object fieldValue;
			ImageReference image = null;
			String text = null;
			// Holds the MINIMAL fields that supplied the icon or title, so the STANDARD pass below
			// does not show them again.
			List<ItemField> usedFields = new ArrayList<ItemField>();

			/* First: Get the Elements for the TopPart of the Cell */
			for (ItemField field : columnModel.getFields(ViewType.MINIMAL)) {
				fieldValue = dataModel.getValueFor(item, (FieldType) field);
				FieldValueConverter currentConverter = getConverter((FieldType) field);
				// Only the first field that actually yields an image is used; if isImage is true
				// but getImage returns null, a later field can still provide one. For example,
				// with MINIMAL fields [icon, name], the icon field gives the image, name gives the
				// text, and the loop stops after name.
				if(image == null && currentConverter.isImage(field, fieldValue)) {
					image = currentConverter.getImage(field, fieldValue);
					/* only use when we got an image */
					if(image != null) {
						usedFields.add(field);
					}
				}
				if (text == null && currentConverter.isString(field, fieldValue)) {
					text = currentConverter.getString(field, fieldValue);
					/* only use when we got a text */
					if(text != null) {
						usedFields.add(field);
					}
				}
				/*
				 * Break as soon as one image and one text is found
				 */
				if(image != null && text != null) {
					break;
				}
			}			
			Row elCont = new Row();
			elCont.setBorder(new Border(1, ColorHelper.WHITE, Border.STYLE_SOLID));
			elCont.setInsets(new Insets(3));
			// The icon is a fixed 24 by 24 pixels, and image stays null when no MINIMAL field
			// produced one.
			ImageIcon ico = new ImageIcon(image, new Extent(24), new Extent(24));
			RowLayoutData ricoLayData = new RowLayoutData();
			ricoLayData.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
			ico.setLayoutData(ricoLayData);
			elCont.add(ico);
			elCont.add(new Strut(12, 1));
			Column cc = new Column();
			// The title is clipped, so the full text also goes into the tooltip; text is null when
			// no MINIMAL field produced a string.
			ClipLabel lbl = new ClipLabel(text);
			lbl.setToolTipText(text);
			lbl.setForeground(ColorHelper.BLACK);
			cc.add(lbl);

			// In the second pass, each STANDARD field not already used for the icon or title
			// becomes one entry below the title.
			for (ItemField field : columnModel.getFields(ViewType.STANDARD)) {
				if(usedFields.contains(field))
					continue;
				fieldValue = dataModel.getValueFor(item, (FieldType) field);
				FieldValueConverter currentConverter = getConverter((FieldType) field);
				Label lbl2 = new Label();
				lbl2.setFont(FontHelper.SMALL_FONT);
				lbl2.setForeground(ColorHelper.BLACK);
				if (currentConverter.isImage((FieldType)field, fieldValue)) {
					lbl2.setIcon(currentConverter.getImage((FieldType)field, fieldValue));
				} else if (currentConverter.isString((FieldType)field, fieldValue)) {
					// A null value leaves the label empty; otherwise the text is the column
					// heading, a colon and the converted value, such as "Size: 12 KB".
					String tt = "";
					if(fieldValue != null) {
						String fv = currentConverter.getString((FieldType)field, fieldValue);
						tt = columnModel.getColumn((FieldType) field).getText() + ": " + fv;
					}
					lbl2.setText(tt);
				}
				// A component from the converter is added instead of the label built above. A
				// field that is neither image, string nor component yields an empty label.
				if(currentConverter.isComponent((FieldType)field, fieldValue)) {
					cc.add(currentConverter.getComponent((FieldType)field, fieldValue));
				} else {
					cc.add(lbl2);
				}
			}
			elCont.add(cc);

			row.setFont(FontHelper.DEFAULT_FONT);
			row.add(elCont);
			row.setInsets(new Insets(0, 7, 0, 0));

			// A selected tile gets a silver border, a whitesmoke background and a bold title; an
			// unselected tile keeps the white border set above.
			if (isSelected) {
				elCont.setBorder(new Border(1, ColorHelper.SILVER, Border.STYLE_SOLID));
				elCont.setBackground(ColorHelper.WHITESMOKE);
				lbl.setFont(FontHelper.DEFAULT_BOLD_FONT);
			} else {
				lbl.setFont(FontHelper.DEFAULT_FONT);
			}

			return row;
		}
		
		/**
		 * A converter registered for the field overrides defaultConverter.
		 */
		private FieldValueConverter<FieldType> getConverter(FieldType field) {
			FieldValueConverter<FieldType> c = this.converters.get(field);
			return c == null ? this.defaultConverter : c;
		}

		/**
		 * @see FieldValueConverter
		 */
		public FieldValueConverter<FieldType> getDefaultFieldValueConverter() {
			return this.defaultConverter;
		}

		/**
		 * Set the default field value converter.
		 *
		 * @see FieldValueConverter
		 */
		public void setDefaultFieldValueConverter(FieldValueConverter<FieldType> converter) {
			this.defaultConverter = converter;
		}

		/**
		 * @see FieldValueConverter
		 */
		public FieldValueConverter<FieldType> getFieldValueConverter(FieldType field) {
			// Returns only a converter registered for this field, so null means the default
			// applies.
			return this.converters.get(field);
		}

		/**
		 * Set a field value converter for a specific field.
		 *
		 * A FieldValueConverter can be set on a field specific basis.
		 *
		 * @see FieldValueConverter
		 */
		public void setFieldValueConverter(FieldType field, FieldValueConverter<FieldType> converter) {
			this.converters.put(field, converter);
		}
	}

	@Override
	public ImageReference getIcon() {
		// The icon, disabled icon and name become the label and icons of this renderer's switch
		// action in the overview's menu.
		return RicliImages.OVERVIEW_RENDERER_TILES.getImage();
	}
	
	@Override
	public ImageReference getDisabledIcon() {
		return RicliImages.OVERVIEW_RENDERER_TILES_DISABLED.getImage();
	}
	
	@Override
	public String getName() {
		return KeywordConstants.OVERVIEW_TILES.getLocalized();
	}

	/**
	 * @see FieldValueConverter
	 */
	@Override
	public FieldValueConverter<FieldType> getDefaultFieldValueConverter() {
		// Each converter accessor here delegates to the tile item renderer, so settings made on
		// this class apply to the tiles it creates.
		return getItemRenderer().getDefaultFieldValueConverter();
	}

	/**
	 * Set the default field value converter.
	 *
	 * @see FieldValueConverter
	 */
	@Override
	public void setDefaultFieldValueConverter(FieldValueConverter<FieldType> converter) {
		getItemRenderer().setDefaultFieldValueConverter(converter);
	}

	/**
	 * @see FieldValueConverter
	 */
	@Override
	public FieldValueConverter<FieldType> getFieldValueConverter(FieldType field) {
		return getItemRenderer().getFieldValueConverter(field);
	}

	/**
	 * Set a field value converter for a specific field.
	 *
	 * A FieldValueConverter can be set on a field specific basis.
	 *
	 * @see FieldValueConverter
	 */
	@Override
	public void setFieldValueConverter(FieldType field, FieldValueConverter<FieldType> converter) {
		getItemRenderer().setFieldValueConverter(field, converter);
	}

	private final class SearchActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Each search builds new settings that match the typed text in any STANDARD field and
			// replaces whatever search the model had.
			SimpleSearchSettings searchSettings = new SimpleSearchSettings(Operator.OR);
			for (ItemField field : overview.getColumnModel().getFields(ViewType.STANDARD)) {
				searchSettings.addSearchInField(field);
			}
			searchSettings.setSearchValue(searchField.getText());
			overview.getModel().setSearchSettings(searchSettings);
		}
	}
}
