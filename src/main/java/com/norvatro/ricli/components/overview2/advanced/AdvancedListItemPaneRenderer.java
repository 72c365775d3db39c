/*
 * Renders an advanced overview as a detailed list whose header can always sort by column and can
 * also search once that is enabled. Field value converters are delegated to the cell renderer. The
 * header is built at construction, and setSearchEnabled rebuilds it only when the flag actually
 * changes. All converter methods go through getCellItemRenderer, which requires the cell renderer
 * to be a DetailedListItemRenderer2.
 */
package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverter;
import com.norvatro.ricli.components.overview2.advanced.orderable.OrderableOverviewHeaderRenderer;
import com.norvatro.ricli.components.overview2.advanced.searchable.SearchableOverviewHeaderRenderer;
import com.norvatro.ricli.components.render.list.CompositeOverviewHeaderRenderer;
import com.norvatro.ricli.components.render.list.DetailedListItemRenderer2;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.ListCellItemRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class AdvancedListItemPaneRenderer<FieldType extends ItemField> extends
        ListItemPaneRenderer implements AdvancedOverviewItemPaneRenderer<FieldType> {

    private final AdvancedOverview<?, FieldType> overview;

    /**
     * Starts false, so a new renderer has only the sorting header until setSearchEnabled(true) is
     * called.
     */
    private boolean searchEnabled;

    public <T> AdvancedListItemPaneRenderer(
            AdvancedOverview<T, FieldType> overview) {
        // Builds the cell renderer from the overview's column model and item model, which
        // satisfies the cast in getCellItemRenderer.
        this(overview,
                new DetailedListItemRenderer2<T, FieldType>(overview.getColumnModel(), overview.getModel()));
    }

    public <T> AdvancedListItemPaneRenderer(AdvancedOverview<T, FieldType> overview,
            ListCellItemRenderer<T> itemRenderer) {
        // Callers must pass a DetailedListItemRenderer2 here; otherwise getCellItemRenderer and
        // every converter method fail with ClassCastException.
        super(overview, itemRenderer);
        // Assigned before configureHeaderRenderer runs, because that method hands this field to
        // the header renderers and would otherwise pass null.
        this.overview = overview;

        configureHeaderRenderer();
    }

    /**
     * @see com.norvatro.ricli.components.render.list.ListItemPaneRenderer#getCellItemRenderer()
     */
    @SuppressWarnings("unchecked")
    @Override
    public DetailedListItemRenderer2<?, FieldType> getCellItemRenderer() {
        return (DetailedListItemRenderer2<?, FieldType>) super.getCellItemRenderer();
    }

    private void configureHeaderRenderer() {
        // Each call replaces the header with a fresh composite: the sorting renderer comes first
        // and the search renderer second when enabled. Enabling search gives two renderers, and
        // disabling it again gives one.
        CompositeOverviewHeaderRenderer compositeRenderer = new CompositeOverviewHeaderRenderer<ItemField>();
        compositeRenderer.addRenderer(new OrderableOverviewHeaderRenderer(overview));

        if (searchEnabled)
            compositeRenderer.addRenderer(new SearchableOverviewHeaderRenderer(overview));

        setHeaderRenderer(compositeRenderer);
    }

    /**
     * @see com.norvatro.ricli.components.overview2.advanced.AdvancedOverviewItemPaneRenderer#setSearchEnabled(boolean)
     */
    public void setSearchEnabled(boolean enable) {
        // An unchanged flag skips the rebuild, so repeated calls with the same value keep the
        // existing header.
        if (enable != searchEnabled) {
            searchEnabled = enable;

            configureHeaderRenderer();
        }
    }

    /**
     * @see com.norvatro.ricli.components.render.list.ListItemPaneRenderer#getIcon()
     */
    public ImageReference getIcon() {
        return RicliImages.OVERVIEW_RENDERER_DETAILS.getImage();
    }

    /**
     * @see com.norvatro.ricli.components.render.list.ListItemPaneRenderer#getDisabledIcon()
     */
    public ImageReference getDisabledIcon() {
        return RicliImages.OVERVIEW_RENDERER_DETAILS_DISABLED.getImage();
    }

    /**
     * @see com.norvatro.ricli.components.render.list.ListItemPaneRenderer#getName()
     */
    public String getName() {
        return KeywordConstants.OVERVIEW_DETAILS.getLocalized();
    }

    /**
     * @see com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAware#getDefaultFieldValueConverter()
     */
    public FieldValueConverter<FieldType> getDefaultFieldValueConverter() {
        // Holds no converter state itself; every getter and setter reads or changes the cell
        // renderer's converters directly.
        return getCellItemRenderer().getDefaultFieldValueConverter();
    }

    /**
     * @see com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAware#setDefaultFieldValueConverter(com.norvatro.ricli.components.overview.item.convert.FieldValueConverter)
     */
    public void setDefaultFieldValueConverter(FieldValueConverter<FieldType> defaultConverter) {
        getCellItemRenderer().setDefaultFieldValueConverter(defaultConverter);
    }

    /**
     * @see com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAware#getFieldValueConverter(com.norvatro.ricli.components.item.ItemField)
     */
    public FieldValueConverter<FieldType> getFieldValueConverter(FieldType field) {
        return getCellItemRenderer().getFieldValueConverter(field);
    }

    /**
     * @see com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAware#setFieldValueConverter(com.norvatro.ricli.components.item.ItemField,
     *      com.norvatro.ricli.components.overview.item.convert.FieldValueConverter)
     */
    public void setFieldValueConverter(FieldType field,
            FieldValueConverter<FieldType> converter) {
        getCellItemRenderer().setFieldValueConverter(field, converter);
    }
}
