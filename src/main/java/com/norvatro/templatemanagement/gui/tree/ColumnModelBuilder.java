/*
 * Builds the column model for the template tree from a set of column flags. Callers switch columns
 * on with the setters, where none is on by default, and then call buildColumnModel. That method
 * adds the selected columns in the fixed order name, path, version, modifier, date, regardless of
 * the order the setters were called in. Each column gets a localized header and a width, and
 * version, modifier and date get their own cell renderers. Afterwards the first column in the
 * model is given the icon renderer.
 */
package com.norvatro.templatemanagement.gui.tree;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.templatemanagement.gui.tree.render.DateRenderer;
import com.norvatro.templatemanagement.gui.tree.render.FileContentVersionRenderer;
import com.norvatro.templatemanagement.gui.tree.render.FirstColumnCellRenderer;
import com.norvatro.templatemanagement.gui.tree.render.UserRenderer;

import nextapp.echo.app.Extent;
import nextapp.echo.extras.app.tree.DefaultTreeColumnModel;
import nextapp.echo.extras.app.tree.TreeColumn;
import nextapp.echo.extras.app.tree.TreeColumnModel;

/**
 * Builds a TreeColumnModel from the selected columns.
 */
public class ColumnModelBuilder {
    /** The messages instance used in this component */
    private IMessages messages;

    /**
     * These flags are only ever set to true, so a builder cannot deselect a column.
     */
    private boolean useName;
    private boolean usePath;
    private boolean useVersion;
    private boolean useCreator;
    private boolean useDate;

    /**
     * Creates a builder with no columns selected.
     */
    public ColumnModelBuilder() {
        // The messages are looked up once here, and the headers are resolved when the model is
        // built.
        super();

        messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
    }

    /** Add all columns. */
    public void setUseAll() {
        useDate = true;
        useCreator = true;
        useVersion = true;
        usePath = true;
        useName = true;
    }

    /** Add the ´Name´ column. */
    public void setUseName() {
        this.useName = true;
    }

    /** Add the ´Path´ column */
    public void setUsePath() {
        this.usePath = true;
    }

    /** Add the ´Version´ column */
    public void setUseVersion() {
        this.useVersion = true;
    }

    /** Add the ´Creator´ column */
    public void setUseCreator() {
        this.useCreator = true;
    }

    /** Add the ´Date´ column */
    public void setUseDate() {
        this.useDate = true;
    }

    /**
     * Creates a new model on each call, so one builder can produce several models with the same
     * columns.
     */
    public TreeColumnModel buildColumnModel() {
        DefaultTreeColumnModel columnModel = new DefaultTreeColumnModel();

        if (useName) {
            // The name column takes 40 percent, and path and creator take 30 percent each. Version
            // 30 and date 100 use Extent's default pixel unit.
            final TreeColumn nameColumn = new TreeColumn(TemplateManagementTreeModel.COLUMN_NAME, new Extent(40, Extent.PERCENT));
            nameColumn.setHeaderValue(messages.getString("tool.overview.column.name"));
            columnModel.addColumn(nameColumn);
        }

        if (usePath) {
            final TreeColumn pathColumn = new TreeColumn(TemplateManagementTreeModel.COLUMN_PATH, new Extent(30, Extent.PERCENT));
            pathColumn.setHeaderValue(messages.getString("tool.overview.column.path"));
            columnModel.addColumn(pathColumn);
        }

        if (useVersion) {
            final TreeColumn versionColumn = new TreeColumn(TemplateManagementTreeModel.COLUMN_VERSION, new Extent(30));
            versionColumn.setHeaderValue(messages.getString("tool.overview.column.version"));
            versionColumn.setCellRenderer(new FileContentVersionRenderer());
            columnModel.addColumn(versionColumn);
        }

        if (useCreator) {
            // The creator column maps to the modifier column id and the modifier header key.
            final TreeColumn creatorColumn = new TreeColumn(TemplateManagementTreeModel.COLUMN_MODIFIER, new Extent(30, Extent.PERCENT));
            creatorColumn.setHeaderValue(messages.getString("tool.overview.column.modifier"));
            creatorColumn.setCellRenderer(new UserRenderer());
            columnModel.addColumn(creatorColumn);
        }

        if (useDate) {
            final TreeColumn dateColumn = new TreeColumn(TemplateManagementTreeModel.COLUMN_MODIFICATION_DATE, new Extent(100));
            dateColumn.setHeaderValue(messages.getString("tool.overview.column.date"));
            dateColumn.setCellRenderer(new DateRenderer());
            columnModel.addColumn(dateColumn);
        }

        // add renderer for first column (with icon)
        TreeColumn firstColumn = columnModel.getColumn(0);
        // Applies to whichever column was added first, replacing any renderer already set on it.
        // With only version and date selected, the version renderer on that column is replaced by
        // this one.
        firstColumn.setCellRenderer(new FirstColumnCellRenderer());

        return columnModel;
    }
}
