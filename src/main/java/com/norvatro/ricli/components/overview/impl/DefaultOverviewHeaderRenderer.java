/*
 * Renders each header column as a full-width grid of menubar height whose cells share one static
 * layout with the top bar background and vertical centering. With separators enabled, each column
 * after the first gets a narrow leading separator cell; other columns get a left inset instead.
 * Subclasses can replace the cell body by overriding the contents method.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.render.list.OverviewHeaderRenderer;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.layout.GridLayoutData;

public class DefaultOverviewHeaderRenderer implements OverviewHeaderRenderer<ItemField> {
    
    /**
     * Configured once in the static block and shared by every cell that any instance creates.
     */
    private static final GridLayoutData HEADER_LAYOUT = new GridLayoutData();
    static {
        HEADER_LAYOUT.setBackgroundImage(new FillImage(RicliImages.TOPBAR_MID.getImage()));
        HEADER_LAYOUT.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.CENTER));
    }
    
    private final boolean separatorEnabled;

    public DefaultOverviewHeaderRenderer() {
        this(true);
    }    
    
    public DefaultOverviewHeaderRenderer(boolean separatorEnabled) {
        this.separatorEnabled = separatorEnabled;
    }

    @Override
    public Component createHeaderComponent(HeaderOverviewColumn<ItemField> column, int index) {
            
        // Example: with separators enabled, index 0 gives a one-column grid with a 9-pixel inset
        // and index 2 a two-column grid with a 7-pixel separator column; with them disabled, index
        // 2 gets a 5-pixel inset.
        boolean renderSeparator = this.separatorEnabled && index > 0; 
        
        Grid grid = new Grid(renderSeparator ? 2 : 1);
        grid.setWidth(ExtentHelper.PERCENT_HECTO);
        grid.setHeight(ExtentHelper.MENUBAR_HEIGHT);
        
        if (renderSeparator) {
            ImageIcon separator = new ImageIcon(RicliImages.SEPERATOR.getImage());
            separator.setLayoutData(HEADER_LAYOUT);
            grid.setColumnWidth(0, new Extent(7));
            grid.add(separator);
        } else if (index == 0) { 
            grid.setInsets(new Insets(9, 0, 0, 0));
        } else {
            grid.setInsets(new Insets(5, 0, 0, 0));
        }
        
        
        Component headerContents = createHeaderContents(column, index);
        // A 1 by 1 strut stands in when the contents method returns null, so each grid still has a
        // content cell.
        headerContents = headerContents != null ? headerContents : new Strut(1, 1);
        headerContents.setLayoutData(HEADER_LAYOUT);
        
        grid.add(headerContents);        
        return grid;
    }
    
    protected Component createHeaderContents(HeaderOverviewColumn<ItemField> column, int index) {
        // Null or empty text returns null, which the caller replaces with a strut.
        if (column.getText() == null || column.getText().length() == 0) {
            return null;
        }
        DefaultLabel headerLabel = new DefaultLabel(column.getText());
        headerLabel.setLineWrap(false);
        return headerLabel;
    }
}
