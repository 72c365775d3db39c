/*
 * Builds a shared startup screen that the login screens subclass. Its layers are a horizontally
 * tiled page background chosen by application mode, a centered band 490 pixels high split into two
 * equal columns, the welcome text and version label in the left column, and a framed box in the
 * right column. Subclasses fill the box through setContent and set the heading through
 * setWelcomeText. They may also override createBackground and createBorder, which the constructor
 * calls while it builds the box.
 */
package com.norvatro.ricli.login;

import com.norvatro.echo.app.CenterPane;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Font;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public abstract class AbstractFirstScreen extends ContentPane {
    
    /**
     * Height of boxPositionGrid, the band that carries the mode illustration as its cell
     * background.
     */
    private static final Extent ILLUSTRATION_HEIGHT = new Extent(490);
    /**
     * Single-column grid inside the box whose children setContent replaces; subclasses can also
     * reach it directly.
     */
    protected Grid boxContents;
    /**
     * Created empty by the constructor; only setWelcomeText gives it text.
     */
    private Label welcomeLabel;
    
    /**
     * Layout data objects are static and shared by every instance because they hold only fixed
     * alignments, insets and images; the two *_MAIN_BG variants differ only in their illustration
     * image.
     */
    private static final GridLayoutData DEFAULT_MAIN_BG;
    private static final GridLayoutData STUDIO_MAIN_BG;
    private static final GridLayoutData welcome;
    private static final GridLayoutData welcomeplaceGrid;
    private static final GridLayoutData labelBuild;
    
    static {
        DEFAULT_MAIN_BG = new GridLayoutData();
        DEFAULT_MAIN_BG.setAlignment(AlignmentHelper.CENTER_CENTER);
        // Horizontal position 50% and vertical position zero center the illustration across the
        // band, flush with its top.
        DEFAULT_MAIN_BG.setBackgroundImage(new FillImage(RicliImages.STARTUP_MAIN_DEFAULT.getImage(), new Extent(50,Extent.PERCENT), 
                                                                ExtentHelper.ZERO, 0));
        STUDIO_MAIN_BG = new GridLayoutData();
        STUDIO_MAIN_BG.setAlignment(AlignmentHelper.CENTER_CENTER);
        STUDIO_MAIN_BG.setBackgroundImage(new FillImage(RicliImages.STARTUP_MAIN_STUDIO.getImage(), new Extent(50,Extent.PERCENT), 
                                                        ExtentHelper.ZERO, 0));
        welcome = new GridLayoutData();                                                   
        welcome.setAlignment(new Alignment(Alignment.RIGHT, Alignment.TOP));
        // Uses the same 28-pixel inset value as boxLayoutData.
        welcome.setInsets(new Insets(0,28,0,0));
        welcomeplaceGrid = new GridLayoutData();
        welcomeplaceGrid.setAlignment(new Alignment(Alignment.RIGHT, Alignment.TOP));
        welcomeplaceGrid.setInsets(new Insets(0,0,30,0));
        labelBuild = new GridLayoutData();
        labelBuild.setAlignment(AlignmentHelper.RIGHT_CENTER);
        labelBuild.setInsets(new Insets(0,0,5,0));
    }
  
    public AbstractFirstScreen() {
        // The mode picks both the solid color and the tiled strip; the same check is repeated
        // below to choose the illustration.
        if(RicliApp.getInstance().getMode() == RicliAppMode.STUDIO) {
            setBackground(ColorHelper.START_STUDIO_BLUE);
            // The strip repeats only horizontally from the top-left corner, so the solid color
            // shows wherever the strip does not reach.
            setBackgroundImage(new FillImage(RicliImages.STARTUP_MAIN_BG_STUDIO.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.REPEAT_HORIZONTAL));
        } else {
            setBackground(ColorHelper.START_SPACES_BLUE);
            setBackgroundImage(new FillImage(RicliImages.STARTUP_MAIN_BG_DEFAULT.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.REPEAT_HORIZONTAL));
        }
        // vertically center contents
        CenterPane outer = new CenterPane();
        Column contents = new Column();
        outer.add(contents);
        
        // A one-column grid at 100% width and height gives boxPositionGrid a full-width cell whose
        // layout data carries the illustration.
        Grid backgroundGrid = new Grid(1);
        backgroundGrid.setWidth(ExtentHelper.PERCENT_HECTO);
        backgroundGrid.setHeight(ExtentHelper.PERCENT_HECTO);
        contents.add(backgroundGrid);
        
        add(outer);
        
        // Cells fill in the order they are added, so welcomeGrid, added first at the end of the
        // constructor, lands in the left 50% column and boxContainer in the right one.
        Grid boxPositionGrid = new Grid(2);
        boxPositionGrid.setColumnWidth(0, new Extent(50, Extent.PERCENT));
        boxPositionGrid.setColumnWidth(1, new Extent(50, Extent.PERCENT));
        
        // horizontally center the box
        boxPositionGrid.setWidth(ExtentHelper.PERCENT_HECTO);
        boxPositionGrid.setHeight(ILLUSTRATION_HEIGHT);
        // This layout data is read by the parent backgroundGrid, which draws the illustration
        // behind the whole two-column band.
        if(RicliApp.getInstance().getMode() == RicliAppMode.STUDIO)
            boxPositionGrid.setLayoutData(STUDIO_MAIN_BG);
        else
            boxPositionGrid.setLayoutData(DEFAULT_MAIN_BG);
        backgroundGrid.add(boxPositionGrid);
        
        // put content inside the box (with border)
        Row boxContainer = new Row();
        // BOX_CONTAINER_LAYOUT is declared further down, but all static initializers finish before
        // any constructor runs, so it is already set up here.
        boxContainer.setLayoutData(BOX_CONTAINER_LAYOUT);
        
        TitledCanvas box = new TitledCanvas();
        box.setWidth(new Extent(300));
        box.setInsets(new Insets(0));
        box.setLayoutData(boxLayoutData);
        
        // content box
        box.setBorder(createBorder());
        boxContainer.add(box);
        
        
        Grid boxContainerGrid = new Grid(1);
        // The 270 pixels equal the box's 300 minus the 11 + 19 pixels of horizontal border insets
        // from createBorder.
        boxContainerGrid.setWidth(new Extent(270));
        box.setContentComponent(boxContainerGrid);
        
        boxContents = new Grid(1);
        boxContents.setWidth(ExtentHelper.PERCENT_HECTO);
        boxContents.setInsets(new Insets(6));
        GridLayoutData bgImageLayout = new GridLayoutData();
        // Like createBorder, this overridable call runs before subclass fields exist. The image
        // sits on boxContents' own layout data, so it is drawn in the cell of boxContainerGrid.
        bgImageLayout.setBackgroundImage(createBackground());
        boxContents.setLayoutData(bgImageLayout);
        boxContainerGrid.add(boxContents);
        
        Grid welcomeGrid = new Grid(1);
        
        welcomeLabel = new Label();
        Font font = new Font(FontHelper.DEFAULT_NARROW_TYPEFACE,
                Font.PLAIN,new Extent(32));
        welcomeLabel.setFont(font);
        welcomeLabel.setForeground(Color.WHITE);
        welcomeLabel.setLayoutData(welcome);
        welcomeGrid.add(welcomeLabel);
        welcomeGrid.setLayoutData(welcomeplaceGrid);
        // The version is looked up from the service each time a screen is built. The label reads
        // as the localized version keyword, a space and the version string, and the tooltip shows
        // the build string in the same way.
        InstallationVersionInfo info = ServiceLocator.getService(WorkplaceServerVersion.class).getWarVersionInfo();
        Label buildLabel = new Label(KeywordConstants.VERSION_UCASE.getLocalized()+" "+info.getVersionString());
        buildLabel.setToolTipText(KeywordConstants.BUILD_LCASE.getLocalized()+" "+info.getBuildString());
        buildLabel.setForeground(ColorHelper.WHITE);
        buildLabel.setFont(FontHelper.MEDIUM_FONT);
        buildLabel.setLayoutData(labelBuild);
        welcomeGrid.add(buildLabel);
        
        // This order decides the column each part lands in; swapping these two calls would put the
        // box on the left.
        boxPositionGrid.add(welcomeGrid);
        boxPositionGrid.add(boxContainer);
    }
    
    /**
     * Horizontal position 100% pins the unrepeated image to the right edge, and the null vertical
     * position leaves that axis to the default.
     */
    protected FillImage createBackground() {
        return new FillImage(RicliImages.LOGIN_BOX_BG.getImage(),
                ExtentHelper.PERCENT_HECTO, null, FillImage.NO_REPEAT);
    }
    
    protected FillImageBorder createBorder() {
        FillImageBorder border = new FillImageBorder();
        // Border and content insets are equal, so the content starts just inside the drawn frame.
        border.setBorderInsets(new Insets(11,11,19,19));
        border.setContentInsets(new Insets(11,11,19,19));
        
        // The top corners are positioned at 100% vertically and the top edge tiles horizontally;
        // the sides and bottom pieces use the plain image constructor.
        border.setFillImage(FillImageBorder.TOP_LEFT, new FillImage(RicliImages.LOGIN_FIB_TOP_LEFT.getImage(),
                               (Extent)null, ExtentHelper.PERCENT_HECTO, FillImage.NO_REPEAT));
        border.setFillImage(FillImageBorder.TOP, new FillImage(RicliImages.LOGIN_FIB_TOP.getImage(),
                                null, null, FillImage.REPEAT_HORIZONTAL));
        border.setFillImage(FillImageBorder.TOP_RIGHT, new FillImage(RicliImages.LOGIN_FIB_TOP_RIGHT.getImage(),
                                (Extent)null, ExtentHelper.PERCENT_HECTO, FillImage.NO_REPEAT));
        border.setFillImage(FillImageBorder.LEFT, new FillImage(RicliImages.LOGIN_FIB_LEFT.getImage()));
        border.setFillImage(FillImageBorder.RIGHT, new FillImage(RicliImages.LOGIN_FIB_RIGHT.getImage()));
        border.setFillImage(FillImageBorder.BOTTOM_LEFT, new FillImage(RicliImages.LOGIN_FIB_BOTTOM_LEFT.getImage()));
        border.setFillImage(FillImageBorder.BOTTOM, new FillImage(RicliImages.LOGIN_FIB_BOTTOM.getImage()));
        border.setFillImage(FillImageBorder.BOTTOM_RIGHT, new FillImage(RicliImages.LOGIN_FIB_BOTTOM_RIGHT.getImage()));
        
        return border;
    }
    
    private static final GridLayoutData BOX_CONTAINER_LAYOUT = new GridLayoutData();
    static {
        BOX_CONTAINER_LAYOUT.setAlignment(AlignmentHelper.LEFT_TOP);
    }
    
    private static final RowLayoutData boxLayoutData = new RowLayoutData();
    static {
        boxLayoutData.setInsets(new Insets(0, 28, 0, 0));
        boxLayoutData.setAlignment(AlignmentHelper.CENTER_TOP);
    }
    
    public void setWelcomeText(String text){
        welcomeLabel.setText(text);
    }
    
    /**
     * Clears boxContents first so that it always holds exactly one child; each call swaps the
     * previous content for the new one.
     */
    public void setContent(Component component) {
        boxContents.removeAll();
        boxContents.add(component);
    }
}
