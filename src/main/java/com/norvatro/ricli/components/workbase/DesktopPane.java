/*
 * Builds the application's main screen: a vertical split whose 23-pixel top pane holds a
 * horizontal split with two menu bars, and whose bottom pane holds the workbase split pane. The
 * constructor wires the whole component tree once. The getters then hand out the workbase pane and
 * the inner rows of the leading and trailing menu containers, and callers add their menu
 * components to those rows. MenuContainer wraps each bar in a one-column grid that fills its pane,
 * with an aligning row that pushes the content row to the leading or trailing edge.
 */
package com.norvatro.ricli.components.workbase;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.workbase.splitpane.WorkbaseSplitPane;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.app.layout.SplitPaneLayoutData;

public class DesktopPane extends ContentPane {
    
    /**
     * One layout instance is shared by the menu split pane of every DesktopPane. The static block
     * below sets its background image and its trailing, vertically centred alignment once, when
     * the class loads.
     */
    private static final SplitPaneLayoutData TOP_BAR_LAYOUT = new SplitPaneLayoutData(); 
    
    private MenuContainer leadingMenu;
    private MenuContainer trailingMenu;
    
    private WorkbaseSplitPane workbaseSplitPane;
    
    static {
        TOP_BAR_LAYOUT.setBackgroundImage(new FillImage(RicliImages.BASEMENU_BG.getImage()));
        TOP_BAR_LAYOUT.setAlignment(new Alignment(Alignment.TRAILING, Alignment.CENTER));
    }
    
    public DesktopPane() {
        super();
        setFont(FontHelper.DEFAULT_FONT);
        
        // Create Outer SplitPane.
        SplitPane outerPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM, new Extent(23));
        add(outerPane);
        
        // Create Inner SplitPane (Menu).
        SplitPane menuPane = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL_LEADING_TRAILING, new Extent(50, Extent.PERCENT));
        menuPane.setLayoutData(TOP_BAR_LAYOUT);
        // As the first child of the outer pane, the menu split takes the fixed 23-pixel top area.
        // Its own 50% separator gives each menu container half the width.
        outerPane.add(menuPane);

        // Create Leading Menu Container.
        leadingMenu = new MenuContainer(true);
        menuPane.add(leadingMenu);
        
        // Create Trailing Menu Container.
        trailingMenu = new MenuContainer(false);
        menuPane.add(trailingMenu);
        
        // Create WorkbaseSplitPane.
        workbaseSplitPane = new WorkbaseSplitPane();
        // Added second, the workbase split pane fills the bottom pane below the menu bar.
        outerPane.add(workbaseSplitPane);
    }
    
    public WorkbaseSplitPane getWorkbaseSplitPane() {
        return workbaseSplitPane;
    }
    
    /**
     * Returns the inner content row of the leading container, not the container itself, so
     * components added to it take on the leading alignment.
     */
    public Row getLeadingMenuBar() {
        return leadingMenu.getContents();
    }
    
    public Row getTrailingMenuBar() {
        return trailingMenu.getContents();
    }
    
    private static class MenuContainer extends Grid {
        
        private static final GridLayoutData TRAILING_LAYOUT = new GridLayoutData();
        private static final GridLayoutData LEADING_LAYOUT;
        private static final RowLayoutData CONTENT_LAYOUT;
        private Row contents;
        static {
            TRAILING_LAYOUT.setAlignment(new Alignment(Alignment.TRAILING, Alignment.CENTER));
            LEADING_LAYOUT = new GridLayoutData();
            LEADING_LAYOUT.setAlignment(new Alignment(Alignment.LEADING, Alignment.CENTER));
            CONTENT_LAYOUT = new RowLayoutData();
            CONTENT_LAYOUT.setAlignment(new Alignment(Alignment.LEADING, Alignment.DEFAULT));
        }
        
        /**
         * The flag picks the side. A leading container gets 10 pixels of left inset and leading
         * alignment; a trailing one gets 20 pixels of right inset and trailing alignment.
         */
        private MenuContainer(boolean leading) {
            super(1);
            setWidth(ExtentHelper.PERCENT_HECTO);
            setHeight(ExtentHelper.PERCENT_HECTO);
            setInsets(new Insets(leading ? 10 : 0, 0, leading ? 0 : 20, 0));
            
            // The aligning row only carries the grid cell alignment; the content row nested inside
            // it is the one callers fill.
            Row aligningRow = new Row();
            aligningRow.setLayoutData(leading ? LEADING_LAYOUT : TRAILING_LAYOUT);
            add(aligningRow);

            contents = new Row();
            contents.setLayoutData(CONTENT_LAYOUT);
            aligningRow.add(contents);
        }
        
        public Row getContents() {
            return contents;
        }
    }
}
