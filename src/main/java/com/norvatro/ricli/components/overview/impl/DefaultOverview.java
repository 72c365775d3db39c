package com.norvatro.ricli.components.overview.impl;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Row;

/**
 * A class that implementents Overview and provides some default implementation.  This behaves as follows:<br>
 * Shows a menu bar along the top with the following items:<br>
 * <ol>
 * <li>Properties</li>
 * <li>Remove</li>
 * <li>Duplicate</li>
 * <li>Add</li>
 * </ol>
 */
public class DefaultOverview<ModelType extends ItemModel & PageableModel> extends AbstractPageableOverview<ModelType>  {

    private OverviewButton propertiesButton;

    private OverviewButton deleteButton;

    private OverviewButton addButton;

    /**
     * Menubar layout.
     */
    private Row buttonRow;

    private OverviewButton duplicateButton;

    /**
     * Uses no title and no icon.
     */
    public DefaultOverview(ModelType model) {
        this(null, null, model);
    }

    public DefaultOverview(String title,
            ImageReference icon,
            ModelType model) {
        super(new OverviewTitleBar<ModelType>(title, icon, model), model);

        setItemPaneRenderer(new ListItemPaneRenderer(this));

        constructMenuBar();
    }


    /**
     * The row is registered with addMenuBar before it is filled. Buttons end up in this order:
     * properties, delete, duplicate, separator, add, and then a strut.
     */
    private void constructMenuBar() {
        buttonRow = new Row();
        addMenuBar(buttonRow);

        buttonRow.setCellSpacing(ExtentHelper.MENUBAR_SPACING);

        //Properties button
        propertiesButton = new OverviewButton();
        addButton(propertiesButton);

        //Delete button
        deleteButton = new OverviewButton();
        addButton(deleteButton);

        //Duplicate button
        duplicateButton = new OverviewButton();
        addButton(duplicateButton);

        // -1 appends at the end of the row, after the duplicate button.
        addSeparator(-1);

        //Add button
        addButton = new OverviewButton();
        addButton(addButton);

        // The 1 by 22 strut comes last here. Buttons added later through addButton(button) are
        // appended after it.
        buttonRow.add(new Strut(1, 22));
    }

    /**
     * pos is the child index within the button row, and -1 appends. The separator and the strut
     * count as children when working out indexes.
     */
    public void addButton(OverviewButton button, int pos) {
        buttonRow.add(button, pos);
    }

    public void addSeparator(int pos) {
        buttonRow.add(new ImageIcon(RicliImages.SEPERATOR.getImage()), pos);
    }

    public void addSeparator() {
        this.addSeparator(-1);
    }

    public void addButton(OverviewButton button) {
        buttonRow.add(button, -1);
    }

    //setAction for Image Button
    //This is useful when you want to have a button with Image and also have it doing something based on an action.

    public void setAddAction(Action addAction) {
        // Every button already exists after construction, so these setters can be called at any
        // time afterwards.
        ButtonActionMapper.connect(addButton, addAction);
    }

    public void setPropertiesAction(Action editAction) {
        ButtonActionMapper.connect(propertiesButton, editAction);
    }


    public void setDeleteAction(Action deleteAction) {
        ButtonActionMapper.connect(deleteButton, deleteAction);
    }

    /**
     * Connects the action to the duplicate button built in the constructor.
     */
    public void setDuplicateRoleAction(Action duplicateRoleAction) {
        ButtonActionMapper.connect(duplicateButton, duplicateRoleAction);
    }
}
