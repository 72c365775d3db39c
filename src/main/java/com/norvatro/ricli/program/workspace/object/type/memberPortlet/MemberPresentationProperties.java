/*
 * Supplies the member portlet's presentation-properties panel: a details radio grid, a
 * show-in-list checkbox grid, a sort drop-down and a MemberDetailOptions canvas. setOptions runs
 * from the constructor and loads the object's stored bitmasks, per-page item counts and sort into
 * the inherited per-view canvases and the drop-down. save parses the counts and writes each view's
 * mask and count through the object's view properties. It then updates them, stores the sort and
 * marks the canvases saved. isDirty joins the inherited canvas check with a comparison of the
 * selected sort against the last stored one.
 */
package com.norvatro.ricli.program.workspace.object.type.memberPortlet;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObject;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.data.DataProxy;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.DataType;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.GridLayoutData;

public class MemberPresentationProperties extends AbstractPresentationProperties {
    /**
     * The same object as passed to super, kept with its concrete type; it is still null while the
     * super constructor runs.
     */
    private MemberObject memberObject;
    /**
     * Created in getSortFilterField; setOptions and saveOptions both read it, so that method must
     * have run before either.
     */
    private ObjectDropDownMenu sortSelect;
    /**
     * Last sort known to be stored, the baseline for isSortDirty.
     */
    private MemberObjectConstants.SortField initialSort;

    public MemberPresentationProperties(MemberObject object) {
        // The explicit cast gives the argument the static type IWisObject, which fixes the
        // superclass constructor chosen.
        super((IWisObject) object);
        this.memberObject = object;
        // Called only after memberObject is assigned, because setOptions reads every value from
        // it.
        setOptions();
    }

    @Override
    public RadioGrid getRadioGrid(ObjectView view) {
        // One column with an empty header, titled Details, buttons grouped vertically; each of the
        // three rows holds a single MemberObjectConstants flag.
        RadioGrid radioGrid = new RadioGrid(
                1,
                new String[] { "" },
                KeywordConstants.DETAILS_UCASE.getLocalized(),
                RadioGrid.Grouping.GROUP_BUTTONS_VERTICAL);
        long option = MemberObjectConstants.SHOW_DETAILS_IN_POPUP;
        radioGrid.addRow(KeywordConstants.SHOW_IN_POPUP.getLocalized(), true, new long[] { option });
        option = MemberObjectConstants.SHOW_DETAILS_INLINE;
        radioGrid.addRow(KeywordConstants.SHOW_INLINE.getLocalized(), true, new long[] { option });
        option = MemberObjectConstants.SHOW_NO_DETAILS;
        radioGrid.addRow(KeywordConstants.NO_DETAILS.getLocalized(), true, new long[] { option });
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 15, 0, 0));
        radioGrid.setLayoutData(cld);
        return radioGrid;
    }

    @Override
    public CheckboxGrid getGridForView(ObjectView view) {
        String[] labels = new String[1];
        labels[0] = "";
        // A single column with an empty label, titled Show in list.
        CheckboxGrid columnOptions = new CheckboxGrid(1, labels, KeywordConstants.SHOW_IN_LIST.getLocalized());
        long option = MemberObjectConstants.DEFAULT_SHOW_NAME_COMBINE;
        columnOptions.addCheckBoxRow(KeywordConstants.NAME_UCASE.getLocalized(), new long[]{ option });
        // The name row is shown but cannot be changed here.
        columnOptions.setRowEnabled(0, false);
        option = 1972628L;
        columnOptions.addCheckBoxRow(KeywordConstants.MEMBER_PORTLET_AVAILABLE_DETAIL_INFO.getLocalized(),
                new long[] { option });
        return columnOptions;
    }

    @Override
    public Grid getSortFilterField() {
        // Uses getObject() rather than memberObject, which is unset if this runs from the super
        // constructor; without the edit permission the drop-down is shown disabled.
        boolean mayEdit = SecurityUtils.hasPermission(getObject(), PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT);
        Grid sortFilter = new Grid();
        sortFilter.setColumnWidth(0, ExtentHelper.PROPERTIES_GRID_LEADING_COLUMN);
        GridLayoutData alignLabel = new GridLayoutData();
        sortFilter.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        alignLabel.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

        Label sortLab = new Label(KeywordConstants.SORT_UCASE.getLocalized());
        sortLab.setFont(FontHelper.DEFAULT_FONT);
        sortFilter.add(sortLab);
        sortLab.setLayoutData(alignLabel);
        sortSelect = new ObjectDropDownMenu();
        // The menu holds only SortField values, which is what lets saveOptions cast the selection
        // back to SortField.
        sortSelect.getModel().addItems(MemberObjectConstants.SortField.values());
        sortSelect.setWidth(new Extent(160));
        sortSelect.setEnabled(mayEdit);
        sortFilter.add(sortSelect);

        return sortFilter;
    }

    @Override
    public AbstractPresentationCanvas getDetailField() {
        return new MemberDetailOptions();
    }

    private void setOptions() {
        // Five views are read, one, two and three columns plus overview and detail; detail gets a
        // mask but no item count.
        BitMask oneColumnMask = memberObject.getOptions(ObjectView.DEFAULT_ONE_COLUMN);
        BitMask twoColumnsMask = memberObject.getOptions(ObjectView.DEFAULT_TWO_COLUMNS);
        BitMask threeColumnsMask = memberObject.getOptions(ObjectView.DEFAULT_THREE_COLUMNS);
        BitMask overviewMask = memberObject.getOptions(ObjectView.OVERVIEW);
        BitMask detailMask = memberObject.getOptions(ObjectView.DETAIL);

        int nrOfItems1 = memberObject.getDefaultItemsPerPage(ObjectView.DEFAULT_ONE_COLUMN);
        int nrOfItems2 = memberObject.getDefaultItemsPerPage(ObjectView.DEFAULT_TWO_COLUMNS);
        int nrOfItems3 = memberObject.getDefaultItemsPerPage(ObjectView.DEFAULT_THREE_COLUMNS);
        int nrOfItemsOverview = memberObject.getDefaultItemsPerPage(ObjectView.OVERVIEW);

        // The canvases are inherited fields; each receives its view's raw mask and, except detail,
        // its item count.
        oneColumnOptions.setOptions(oneColumnMask.get());
        oneColumnOptions.setNrOfItems(nrOfItems1);
        twoColumnsOptions.setOptions(twoColumnsMask.get());
        twoColumnsOptions.setNrOfItems(nrOfItems2);
        threeColumnsOptions.setOptions(threeColumnsMask.get());
        threeColumnsOptions.setNrOfItems(nrOfItems3);
        overviewOptions.setOptions(overviewMask.get());
        overviewOptions.setNrOfItems(nrOfItemsOverview);
        detailOptions.setOptions(detailMask.get());

        // The stored sort becomes both the isSortDirty baseline and the drop-down selection, so
        // sortSelect must already exist here.
        initialSort = memberObject.getSorting();
        sortSelect.setSelectedItem(initialSort);

    }

    /**
     * All four item counts are parsed before anything is written. Non-numeric text therefore
     * aborts the whole save, nothing is stored, no canvas is marked saved, and false is returned.
     */
    private boolean saveOptions() {
        try {
            int oneColItems = Integer.parseInt(oneColumnOptions.getNrOfItems());
            int twoColItems = Integer.parseInt(twoColumnsOptions.getNrOfItems());
            int threeColItems = Integer.parseInt(threeColumnsOptions.getNrOfItems());
            int overviewItems = Integer.parseInt(overviewOptions.getNrOfItems());

            // All nine properties are set on this one holder, and update() is called once after
            // the last is set.
            ObjectViewProperties ovp = memberObject.getViewProperties();

            // Each value is wrapped in a DataProxy of matching type, LONG for masks and INTEGER
            // for counts, set with the request locale.
            DataProxy oneColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
            // Only element 0 of getOptions() is stored, the single combined mask, which is all
            // MemberDetailOptions returns.
            oneColDataProxy.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[0]);

            DataProxy oneColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
            oneColItemsDataProxy.set(RequestContext.getLocale(), oneColItems);

            DataProxy twoColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
            twoColDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[0]);

            DataProxy twoColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
            twoColItemsDataProxy.set(RequestContext.getLocale(), twoColItems);

            DataProxy threeColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
            threeColDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[0]);

            DataProxy threeColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
            threeColItemsDataProxy.set(RequestContext.getLocale(), threeColItems);

            DataProxy overviewDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
            overviewDataProxy.set(RequestContext.getLocale(),
                    overviewOptions.getOptions()[0]);

            DataProxy overviewItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
            overviewItemsDataProxy.set(RequestContext.getLocale(), overviewItems);

            DataProxy detailDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
            detailDataProxy.set(RequestContext.getLocale(), detailOptions.getOptions()[0]);


            // Every view uses the same two property names; the view argument keeps them apart.
            ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "MemberPropertyBitmask", oneColDataProxy);
            ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "DefaultItemCount", oneColItemsDataProxy);

            ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "MemberPropertyBitmask", twoColDataProxy);
            ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "DefaultItemCount", twoColItemsDataProxy);

            ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "MemberPropertyBitmask", threeColDataProxy);
            ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "DefaultItemCount", threeColItemsDataProxy);

            ovp.setProperty(ObjectView.OVERVIEW, "MemberPropertyBitmask", overviewDataProxy);
            ovp.setProperty(ObjectView.OVERVIEW, "DefaultItemCount", overviewItemsDataProxy);

            // The detail view stores only its mask, matching setOptions, which reads no item count
            // for it.
            ovp.setProperty(ObjectView.DETAIL, "MemberPropertyBitmask", detailDataProxy);

            ovp.update();
            // The cast holds because the menu was filled only with SortField values.
            memberObject.setSorting((MemberObjectConstants.SortField) sortSelect.getSelectedItem());

            // Canvases are marked saved only once the writes above returned without throwing, so
            // any failure leaves them dirty.
            oneColumnOptions.setSaved();
            twoColumnsOptions.setSaved();
            threeColumnsOptions.setSaved();
            overviewOptions.setSaved();
            detailOptions.setSaved();
            return true;

        } catch (NumberFormatException nfe) {
            // The NumberFormatException is not rethrown; RicliApp is handed a WisException whose
            // localized message names the item-count field.
            RicliApp.throwable(new WisException(KeywordConstants.EXCEPTION_FIELD_MUST_CONTAINE_NUMERIC_VALUE
                    .getLocalized(new String[] {
                            KeywordConstants.DEFAULT_NR_OF_ITEMS_UCASE.getLocalized() })));
            return false;
        }
    }

    /**
     * Returns false if saveOptions rejected a number. setSortSaved reads the sort back from
     * the object, so an unsaved sort change stays dirty.
     */
    public boolean save() {
        boolean saved = saveOptions();
        setSortSaved();
        return saved;
    }

    @Override
    public boolean isDirty() {
        // Dirty when any inherited canvas is dirty or the sort selection differs from the stored
        // one.
        return super.isDirty() || isSortDirty();
    }

    private boolean isSortDirty() {
        // SortField values are compared by identity, and a null selection counts as a change
        // unless initialSort is null too.
        return initialSort != sortSelect.getSelectedItem();
    }

    private void setSortSaved() {
        initialSort = memberObject.getSorting();
    }
}
