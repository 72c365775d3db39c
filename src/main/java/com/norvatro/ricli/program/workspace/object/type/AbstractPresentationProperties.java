/*
 * Builds a panel of collapsible sections for an object's presentation settings: an optional
 * sort/filter section, one-, two- and three-column views, an overview, and a detail view.
 * Subclasses provide the checkbox and radio grids for each view, the sort/filter grid and the
 * detail canvas, and this class arranges them in one column. The dirty state combines the four
 * view option sets and the detail canvas. Edit permission decides whether those controls are
 * enabled.
 */
package com.norvatro.ricli.program.workspace.object.type;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Panel;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * draw runs inside this constructor, so subclass implementations of the abstract getters run
 * before the subclass's own fields have been initialized.
 */
public abstract class AbstractPresentationProperties extends Panel implements ObjectPropertiesComponent {

    private final IWisObject object;

    /**
     * Holds every section and any component added through addComponent, and is added to the panel
     * once at the end of draw.
     */
    private Column col;

    private FlipSection sortFilterSection;

    private FlipSection oneColumnSection;

    private FlipSection twoColumnsSection;

    private FlipSection threeColumnsSection;

    private FlipSection overviewSection;

    private FlipSection detailsSection;

    /**
     * Default options for "one column".
     */
    protected DefaultViewProperties oneColumnOptions;

    /**
     * Default options for "two columns".
     */
    protected DefaultViewProperties twoColumnsOptions;

    /**
     * Default options for "three columns".
     */
    protected DefaultViewProperties threeColumnsOptions;

    /**
     * Default options for an overview.
     */
    protected DefaultViewProperties overviewOptions;

    /**
     * Options for the detail view.
     */
    protected AbstractPresentationCanvas detailOptions;

    /**
     * col must exist before draw, because draw adds sections to it.
     */
    public AbstractPresentationProperties(IWisObject object) {
        this.col = new Column();
        // Set before draw, because draw reads it through getObject for the permission check.
        this.object = object;
        draw();
    }

    public void draw() {
        // One permission check controls the enabled state of all five option sets.
        boolean mayEdit = SecurityUtils.hasPermission(getObject(),
                PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT);

        // Each draw call creates fresh sections, replacing the previous section references.
        sortFilterSection = new FlipSection();
        oneColumnSection = new FlipSection();
        twoColumnsSection = new FlipSection();
        threeColumnsSection = new FlipSection();
        overviewSection = new FlipSection();
        detailsSection = new FlipSection();

        oneColumnSection.setTitle(KeywordConstants.PRES_ONE_COLUMN.getLocalized());

        // A non-null item count makes DefaultViewProperties show its item-count field, starting at
        // that number (10 here, 11 for the overview).
        oneColumnOptions = new DefaultViewProperties(getGridForView(ObjectView.DEFAULT_ONE_COLUMN),
                getRadioGrid(ObjectView.DEFAULT_ONE_COLUMN), 10);
        // A disabled DefaultViewProperties always reports not dirty, so without edit permission
        // its values never count as changes.
        oneColumnOptions.setEnabled(mayEdit);
        oneColumnSection.addContent(oneColumnOptions);
        twoColumnsSection.setTitle(KeywordConstants.PRES_TWO_COLUMNS.getLocalized());
        twoColumnsOptions = new DefaultViewProperties(getGridForView(ObjectView.DEFAULT_TWO_COLUMNS),
                getRadioGrid(ObjectView.DEFAULT_TWO_COLUMNS), 10);
        twoColumnsOptions.setEnabled(mayEdit);
        twoColumnsSection.addContent(twoColumnsOptions);
        threeColumnsSection.setTitle(KeywordConstants.PRES_THREE_COLUMNS.getLocalized());
        threeColumnsOptions = new DefaultViewProperties(getGridForView(ObjectView.DEFAULT_THREE_COLUMNS),
                getRadioGrid(ObjectView.DEFAULT_THREE_COLUMNS), 10);
        threeColumnsOptions.setEnabled(mayEdit);
        threeColumnsSection.addContent(threeColumnsOptions);
        overviewSection.setTitle(KeywordConstants.PRES_ITEM_OVERVIEW.getLocalized());
        overviewOptions = new DefaultViewProperties(getGridForView(ObjectView.OVERVIEW),
                getRadioGrid(ObjectView.OVERVIEW), 11);
        overviewOptions.setEnabled(mayEdit);
        overviewSection.addContent(overviewOptions);

        detailsSection.setTitle(KeywordConstants.PRES_DETAIL.getLocalized());
        // The subclass decides the canvas, and it must not return null because it is used
        // immediately below.
        detailOptions = getDetailField();
        detailOptions.setEnabled(mayEdit);
        detailsSection.addContent(detailOptions);

        // Shared layout giving each section a 10-pixel bottom inset, using Echo's left, top,
        // right, bottom order.
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 0, 0, 10));

        // Puts 5 pixels of padding on every side of the whole panel.
        setInsets(new Insets(5, 5, 5, 5));

        // A null grid from the subclass leaves out the sort/filter section completely.
        Grid sortFilterField = getSortFilterField();
        if (sortFilterField != null) {
            // The sort/filter section is added first, so it sits above the view sections.
            sortFilterSection.setLayoutData(cld);
            sortFilterSection.setTitle(KeywordConstants.SORT_FILTER_ITEMS_UCASE.getLocalized());
            sortFilterSection.addContent(sortFilterField);
            col.add(sortFilterSection);
        }

        oneColumnSection.setLayoutData(cld);
        twoColumnsSection.setLayoutData(cld);
        threeColumnsSection.setLayoutData(cld);
        overviewSection.setLayoutData(cld);
        detailsSection.setLayoutData(cld);

        // The view sections always appear in the order one, two and three columns, then overview,
        // then detail.
        col.add(oneColumnSection);
        col.add(twoColumnsSection);
        col.add(threeColumnsSection);
        col.add(overviewSection);
        col.add(detailsSection);
        add(col);
    }

    public IWisObject getObject() {
        return object;
    }

    /**
     * The sort/filter section is not part of this check, so its changes alone do not make the tab
     * dirty.
     */
    public boolean isDirty() {
        return oneColumnOptions.isDirty() || twoColumnsOptions.isDirty() || threeColumnsOptions.isDirty()
                || overviewOptions.isDirty() || detailOptions.isDirty();
    }

    /**
     * The panel is its own tab component, so ObjectPropertiesWindow adds this instance directly.
     */
    public Component getComponent() {
        return this;
    }

    /**
     * Called once per view during draw, and the result becomes that view's radio options.
     */
    public abstract RadioGrid getRadioGrid(ObjectView objectView);

    /**
     * Called once per view during draw, and the result becomes that view's column checkboxes.
     */
    public abstract CheckboxGrid getGridForView(ObjectView objectView);

    /**
     * May return null to leave out the sort/filter section.
     */
    public abstract Grid getSortFilterField();

    /**
     * Called once during draw to build the detail section.
     */
    public abstract AbstractPresentationCanvas getDetailField();

    /**
     * Components added after construction appear below the detail section.
     */
    public void addComponent(Component c) {
        col.add(c);
    }
}
