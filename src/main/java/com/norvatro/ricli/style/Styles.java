/*
 * Builds the application's Echo styles in static initializers, each a MutableStyle filled with
 * named properties, and registers them in a style sheet. Some styles are DerivedMutableStyle
 * instances over an earlier style, so they inherit every property they do not set themselves. Java
 * runs static initializers in textual order, so each parent style has to be declared above the
 * styles derived from it. The block that loads the style sheet also has to come last, or it would
 * register styles that are still null. The last block loads an XML style sheet from the classpath
 * and passes it to loadStyles, which adds every code-built style under a component class and a
 * style name.
 */
package com.norvatro.ricli.style;

import com.norvatro.echo.app.LinkLabel;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.titledcanvas.AccordionTitledCanvas;
import com.norvatro.ricli.program.workspace.modules.pages.sidebar.control.AddPageInlineComponent;
import com.norvatro.ricli.program.workspace.view.WorkspaceView;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.DerivedMutableStyle;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Font;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.MutableStyle;
import nextapp.echo.app.MutableStyleSheet;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.Row;
import nextapp.echo.app.Style;
import nextapp.echo.app.serial.SerialException;
import nextapp.echo.app.serial.StyleSheetLoader;
import nextapp.echo.extras.app.BorderPane;
import nextapp.echo.extras.app.DropDownMenu;
import nextapp.echo.extras.app.TabPane;
import nextapp.echo.extras.app.Tree;

/**
 * Application <code>StyleSheet</code>.
 */
public class Styles {
  /**
   * Public and not final; the last static block assigns it once, and it holds the XML-loaded sheet
   * plus every style added by loadStyles.
   */
  public static MutableStyleSheet DEFAULT_STYLE_SHEET;

  /**
   * Base drop-down menu look, used directly under "DropDownMenu" and as the parent of the selector
   * variant.
   */
  private static final Style DROP_DOWN_MENU_STYLE;

  static {
    MutableStyle dropDownMenuStyle = new MutableStyle();
    // The toggle image is fetched once and used three times: as the expand icon, its width as the
    // icon width and its height as the menu height, so the control is sized to the image.
    ImageReference toggleImage = RicliImages.DROP_DOWN_MENU_TOGGLE.getImage();
    // Background image anchored at zero horizontal and vertical offset and drawn once, without
    // repeating.
    dropDownMenuStyle.set("backgroundImage",new FillImage(RicliImages.DROP_DOWN_MENU_BG.getImage(), ExtentHelper.ZERO,ExtentHelper.ZERO,FillImage.NO_REPEAT));
    dropDownMenuStyle.set("expandIcon",toggleImage);
    dropDownMenuStyle.set("expandIconWidth",toggleImage.getWidth());
    // Echo Insets take left, top, right, bottom, so this is 4 px left, 2 top, 1 right and 0
    // bottom.
    dropDownMenuStyle.set("insets",new Insets(4, 2, 1, 0));
    dropDownMenuStyle.set("font",FontHelper.DEFAULT_FONT);
    dropDownMenuStyle.set("foreground",ColorHelper.DIMGRAY);
    dropDownMenuStyle.set("disabledForeground",ColorHelper.ELEPHANTGRAY);
    dropDownMenuStyle.set("menuForeground",Color.BLACK);
    dropDownMenuStyle.set("menuBackground",Color.WHITE);
    dropDownMenuStyle.set("selectionForeground",Color.WHITE);
    dropDownMenuStyle.set("selectionBackground",ColorHelper.ELEPHANTGRAY);
    dropDownMenuStyle.set("height",toggleImage.getHeight());
    
    DROP_DOWN_MENU_STYLE = dropDownMenuStyle;
  }

  private static final Style SELECTOR_DROP_DOWN_MENU_STYLE;

  static {
    // Derived from the base menu style, so it keeps all of that style's images, colours, font,
    // insets and height and only fixes the closed width at 110 px and the open menu at 225 px.
    MutableStyle selectorDropDownMenuStyle = new DerivedMutableStyle(DROP_DOWN_MENU_STYLE);
    selectorDropDownMenuStyle.set("width", new Extent(110));
    selectorDropDownMenuStyle.set("menuWidth", new Extent(225));
    
    SELECTOR_DROP_DOWN_MENU_STYLE = selectorDropDownMenuStyle;
  }

  private static final Style TAB_PROPERTIES_STYLE;

  static {
    // Base tab pane style, used directly for "TabPane.properties" and as the parent of the
    // workspace and program tab styles.
    MutableStyle tabPropertiesStyle = new MutableStyle();
    tabPropertiesStyle.set("tabHeight",new Extent(19));
    // A zero increase keeps the active tab the same height as inactive tabs.
    tabPropertiesStyle.set("tabActiveHeightIncrease",new Extent(0));
    tabPropertiesStyle.set("borderType",TabPane.BORDER_TYPE_NONE);
    tabPropertiesStyle.set("font",FontHelper.DEFAULT_FONT);
    tabPropertiesStyle.set("tabInactiveForeground",ColorHelper.DIMGRAY);
    tabPropertiesStyle.set("tabActiveForeground",ColorHelper.BLACK);
    // Zero-width borders with STYLE_NONE on both active and inactive tabs, so tabs are drawn only
    // by their images.
    tabPropertiesStyle.set("tabActiveBorder",new Border(0,Color.BLACK,Border.STYLE_NONE));
    tabPropertiesStyle.set("tabInactiveBorder",new Border(0,Color.BLACK,Border.STYLE_NONE));
    // Each tab's middle image repeats horizontally between its left and right cap images, so tabs
    // stretch to fit their titles.
    tabPropertiesStyle.set("tabActiveBackgroundImage",new FillImage(RicliImages.TAB_PROPERTIES_ACTIVE_BG.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabPropertiesStyle.set("tabInactiveBackgroundImage",new FillImage(RicliImages.TAB_PROPERTIES_INACTIVE_BG.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabPropertiesStyle.set("tabActiveLeftImage",RicliImages.TAB_PROPERTIES_ACTIVE_LEFT.getImage());
    tabPropertiesStyle.set("tabActiveRightImage",RicliImages.TAB_PROPERTIES_ACTIVE_RIGHT.getImage());
    tabPropertiesStyle.set("tabInactiveLeftImage",RicliImages.TAB_PROPERTIES_INACTIVE_LEFT.getImage());
    tabPropertiesStyle.set("tabInactiveRightImage",RicliImages.TAB_PROPERTIES_INACTIVE_RIGHT.getImage());
    tabPropertiesStyle.set("tabSpacing",new Extent(2));
    tabPropertiesStyle.set("tabInset",new Extent(0));
    tabPropertiesStyle.set("insets",new Insets(0));

    TAB_PROPERTIES_STYLE = tabPropertiesStyle;
  }

  private static final Style TAB_WORKSPACE_STYLE;

  static {
    // Inherits font, foregrounds, borders, border type and the 2 px tab spacing from the
    // properties style; it overrides the height (26 px), the inset and all the tab images.
    MutableStyle tabWorkspaceStyle = new DerivedMutableStyle(TAB_PROPERTIES_STYLE);
    tabWorkspaceStyle.set("tabHeight",new Extent(26));
    // Two-argument Insets are horizontal then vertical, so this gives 6 px on top and bottom and
    // none at the sides.
    tabWorkspaceStyle.set("insets",new Insets(0, 6, 0, 0));
    tabWorkspaceStyle.set("background",Color.WHITE);    
    tabWorkspaceStyle.set("tabInset",new Extent(5));
    tabWorkspaceStyle.set("tabActiveBackgroundImage",new FillImage(RicliImages.TABBAR_ITEM_ACTIVE_BG.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabWorkspaceStyle.set("tabInactiveBackgroundImage",new FillImage(RicliImages.TABBAR_ITEM_INACTIVE_BG.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabWorkspaceStyle.set("tabActiveLeftImage",RicliImages.TABBAR_ITEM_ACTIVE_LEFT.getImage());
    tabWorkspaceStyle.set("tabActiveRightImage",RicliImages.TABBAR_ITEM_ACTIVE_RIGHT.getImage());
    tabWorkspaceStyle.set("tabInactiveLeftImage",RicliImages.TABBAR_ITEM_INACTIVE_LEFT.getImage());
    tabWorkspaceStyle.set("tabInactiveRightImage",RicliImages.TABBAR_ITEM_INACTIVE_RIGHT.getImage());

    TAB_WORKSPACE_STYLE = tabWorkspaceStyle;
  }
  
  private static final Style WORKSPACE_VIEW;

  static {
    MutableStyle workspaceViewStyle = new MutableStyle();
    workspaceViewStyle.set("background",ColorHelper.GAINSBORO);
    // The border has a colour and insets but no fill images, so the 5 px left and right band shows
    // only the gainsboro colour, the same as the background.
    FillImageBorder workspaceViewBorder = new FillImageBorder();
    workspaceViewBorder.setColor(ColorHelper.GAINSBORO);
    workspaceViewBorder.setContentInsets(new Insets(5, 0));
    workspaceViewBorder.setBorderInsets(new Insets(5, 0));
    workspaceViewStyle.set("border",workspaceViewBorder);
    
    WORKSPACE_VIEW = workspaceViewStyle;
  }
  
  private static final Style PROGRAM_DEFAULT;

  static {
    MutableStyle programDefaultStyle = new MutableStyle();
    programDefaultStyle.set("background",Color.WHITE);
    
    PROGRAM_DEFAULT = programDefaultStyle;
  }
  
  private static final Style TAB_PROGRAM_STYLE;

  static {
    // Program tabs also derive from the properties style but sit at the bottom, take their height
    // from the taskbar constant and can be closed.
    MutableStyle tabProgramStyle = new DerivedMutableStyle(TAB_PROPERTIES_STYLE);
    tabProgramStyle.set("tabHeight",ExtentHelper.TASKBAR_HEIGHT);
    tabProgramStyle.set("tabPosition",TabPane.TAB_POSITION_BOTTOM);
    tabProgramStyle.set("tabActiveForeground",Color.WHITE);
    // Unlike the other tab styles, this one also fills the whole strip behind the tabs with a
    // repeating image.
    tabProgramStyle.set("tabBackgroundImage",new FillImage(RicliImages.TAB_PROGRAM_BACKGROUND.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabProgramStyle.set("tabActiveBackgroundImage",new FillImage(RicliImages.TAB_PROGRAM_ACTIVE_BG.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabProgramStyle.set("tabInactiveBackgroundImage",new FillImage(RicliImages.TAB_PROGRAM_INACTIVE_BG.getImage(),new Extent(0),new Extent(0),FillImage.REPEAT_HORIZONTAL));
    tabProgramStyle.set("tabActiveLeftImage",RicliImages.TAB_PROGRAM_ACTIVE_LEFT.getImage());
    tabProgramStyle.set("tabActiveRightImage",RicliImages.TAB_PROGRAM_ACTIVE_RIGHT.getImage());
    tabProgramStyle.set("tabInactiveLeftImage",RicliImages.TAB_PROGRAM_INACTIVE_LEFT.getImage());
    tabProgramStyle.set("tabInactiveRightImage",RicliImages.TAB_PROGRAM_INACTIVE_RIGHT.getImage());
    tabProgramStyle.set("tabSpacing",new Extent(0));
    tabProgramStyle.set("tabInset",new Extent(2));
    // Horizontal alignment is left at its default and only the vertical alignment is centred
    // inside the tab height.
    tabProgramStyle.set("tabAlignment",new Alignment(Alignment.DEFAULT,Alignment.CENTER));
    tabProgramStyle.set("tabCloseEnabled",true);
    tabProgramStyle.set("tabCloseIconRolloverEnabled",true);
    // The close icon normally shows the image named as disabled and switches to the other close
    // image only on rollover, which the flag above enables.
    tabProgramStyle.set("tabCloseIcon", RicliImages.TAB_PROGRAM_CLOSE_DISABLED.getImage());
    tabProgramStyle.set("tabRolloverCloseIcon", RicliImages.TAB_PROGRAM_CLOSE.getImage());
    // Four-argument Insets: only the bottom gets 2 px.
    tabProgramStyle.set("insets", new Insets(0, 0, 0, 2));
    
    TAB_PROGRAM_STYLE = tabProgramStyle;
  }
  
  private static final Style ADD_PAGE_INLINE_COMPONENT_STYLE;

  static {
    MutableStyle addPageInlineComponentStyle = new MutableStyle();
    addPageInlineComponentStyle.set("background",Color.WHITE);
    // A 1 px solid border frames the inline add-page component, with 5 px of padding inside.
    addPageInlineComponentStyle.set("border",new Border(1,ColorHelper.SMOKEYGRAY,Border.STYLE_SOLID));
    addPageInlineComponentStyle.set("font",FontHelper.DEFAULT_FONT);
    addPageInlineComponentStyle.set("foreground",ColorHelper.DIMGRAY);
    addPageInlineComponentStyle.set("insets",new Insets(5));
    addPageInlineComponentStyle.set("cellSpacing",new Extent(2));
    
    ADD_PAGE_INLINE_COMPONENT_STYLE = addPageInlineComponentStyle;
  }
  
  private static final Style WORKBASE_BODY_BORDER;

  static {
    MutableStyle workbaseBodyBorderStyle = new MutableStyle();
    FillImageBorder workbaseBodyBorder = new FillImageBorder();
    // Border and content insets are the same helper value, so content starts right where the
    // border area ends; no fill images or colour are set.
    workbaseBodyBorder.setBorderInsets(InsetHelper.WORKBASE_BODY_BORDER_INSETS);
    workbaseBodyBorder.setContentInsets(InsetHelper.WORKBASE_BODY_BORDER_INSETS);
    workbaseBodyBorderStyle.set("border",workbaseBodyBorder);
    
    WORKBASE_BODY_BORDER = workbaseBodyBorderStyle;
  }

  private static final Style PROGRAM_TITLE;

  static {
    MutableStyle programTitleStyle = new MutableStyle();
    // Used for Label components with the style name "ProgramTitle": white bold default font.
    programTitleStyle.set("foreground",Color.WHITE);
    programTitleStyle.set("font",FontHelper.DEFAULT_BOLD_FONT);
    
    PROGRAM_TITLE = programTitleStyle;
  }
  
  private static final Style TREE;

  static {
    MutableStyle treeStyle = new MutableStyle();
    treeStyle.set("font",FontHelper.DEFAULT_FONT);
    treeStyle.set("foreground",ColorHelper.BLACK);
    // The root node's expand handle is hidden.
    treeStyle.set("showsRootHandle",false);
    treeStyle.set("selectionEnabled",true);
    treeStyle.set("selectionFont",FontHelper.DEFAULT_BOLD_FONT);
    treeStyle.set("selectionForeground",ColorHelper.DIMGRAY);
    treeStyle.set("selectionBackground",ColorHelper.WHITESMOKE);
    treeStyle.set("selectionBorder",new Border(1,ColorHelper.SILVER,Border.STYLE_SOLID));
    treeStyle.set("rolloverEnabled",true);
    // An RGB integer literal for white, written directly instead of through a named colour
    // constant like the other entries.
    treeStyle.set("rolloverForeground",new Color(0xffffff));
    treeStyle.set("rolloverBackground",ColorHelper.ELEPHANTGRAY);
    // Separate icons for the last child in a branch ("Bottom") and for other children, both for
    // open and closed nodes.
    treeStyle.set("nodeOpenIcon", RicliImages.TREE_MINUS.getImage());
    treeStyle.set("nodeOpenBottomIcon", RicliImages.TREE_MINUS_BOTTOM.getImage());
    treeStyle.set("nodeClosedIcon", RicliImages.TREE_PLUS.getImage());
    treeStyle.set("nodeClosedBottomIcon", RicliImages.TREE_PLUS_BOTTOM.getImage());
    // Left 2 px, right 4 px, no top or bottom inset.
    treeStyle.set("insets",new Insets(2,0,4,0));
    
    TREE = treeStyle;
  }
   
  private static final Style PORTLET_CALENDAR_PERIOD_BUTTON;

  static {
    MutableStyle portletCalendarPeriodButtonStyle = new MutableStyle();
    // All four state icons are the same spacer image, and the icon-text margin is zero, so the
    // radio indicator never changes and the button shows as plain text with padding.
    portletCalendarPeriodButtonStyle.set("stateIcon", RicliImages.SPACER_SMALL.getImage());
    portletCalendarPeriodButtonStyle.set("disabledStateIcon", RicliImages.SPACER_SMALL.getImage());
    portletCalendarPeriodButtonStyle.set("selectedStateIcon", RicliImages.SPACER_SMALL.getImage());
    portletCalendarPeriodButtonStyle.set("disabledSelectedStateIcon", RicliImages.SPACER_SMALL.getImage());
    portletCalendarPeriodButtonStyle.set("iconTextMargin", new Extent(0));
    portletCalendarPeriodButtonStyle.set("font",FontHelper.DEFAULT_FONT);
    portletCalendarPeriodButtonStyle.set("insets",new Insets(4,0,4,0));
    portletCalendarPeriodButtonStyle.set("height",new Extent(16));
    portletCalendarPeriodButtonStyle.set("foreground",ColorHelper.DIMGRAY);
    
    PORTLET_CALENDAR_PERIOD_BUTTON = portletCalendarPeriodButtonStyle;
  }
   
  private static final Style PORTLET_CALENDAR_PERIOD_BUTTON_SELECTED;

  static {
    // The selected variant inherits everything from the period button style and only changes
    // background and foreground; callers switch between the two style names to show which period
    // is active.
    MutableStyle portletCalendarPeriodButtonSelectedStyle = new DerivedMutableStyle(PORTLET_CALENDAR_PERIOD_BUTTON);
    portletCalendarPeriodButtonSelectedStyle.set("background",ColorHelper.WHITE);
    portletCalendarPeriodButtonSelectedStyle.set("foreground",ColorHelper.BLACK);
    
    PORTLET_CALENDAR_PERIOD_BUTTON_SELECTED = portletCalendarPeriodButtonSelectedStyle; 
  }
   
  private static final Style LINK_LABEL;

  static {
    MutableStyle linkLabelStyle = new MutableStyle();
    // Only the bold flag is given; typeface and size are left null.
    linkLabelStyle.set("linkFont",new Font(null,Font.BOLD, null));
    linkLabelStyle.set("linkForeground",Color.BLACK);
    
    LINK_LABEL = linkLabelStyle; 
  }
   
  private static final Style ACCORDION_TITLED_CANVAS;

  static {
    MutableStyle accordionTitledCanvasStyle = new MutableStyle();
    FillImageBorder accordionTitledCanvasBorder = new FillImageBorder();
    // The border band is 26 px on the left and 4 px on the right, with 5 px at top and bottom;
    // content insets keep the same sides but only 1 px vertically.
    accordionTitledCanvasBorder.setBorderInsets(new Insets(5, 26, 5, 4));
    accordionTitledCanvasBorder.setContentInsets(new Insets(1, 26, 1, 4));
    // FillImageBorder positions are numbered 0 to 7: top-left, top, top-right, left, right,
    // bottom-left, bottom, bottom-right. The calls below fill all eight, though not in index
    // order.
    accordionTitledCanvasBorder.setFillImage(1,new FillImage(RicliImages.TITLED_CANVAS_BORDER_TOP.getImage()));
    accordionTitledCanvasBorder.setFillImage(0,new FillImage(RicliImages.TITLED_CANVAS_BORDER_TOP_LEFT.getImage()));
    accordionTitledCanvasBorder.setFillImage(2,new FillImage(RicliImages.TITLED_CANVAS_BORDER_TOP_RIGHT.getImage()));
    accordionTitledCanvasBorder.setFillImage(3,new FillImage(RicliImages.TITLED_CANVAS_BORDER_LEFT.getImage()));
    accordionTitledCanvasBorder.setFillImage(4,new FillImage(RicliImages.TITLED_CANVAS_BORDER_RIGHT.getImage()));
    // The bottom pieces are placed at horizontal offset 0 and vertical 100 percent (unit 2 is
    // percent), so they sit at the bottom edge; only the middle piece repeats horizontally.
    accordionTitledCanvasBorder.setFillImage(6,new FillImage(RicliImages.TITLED_CANVAS_ACCORDION_BORDER_BOTTOM.getImage(), new Extent(0), new Extent(100, 2), FillImage.REPEAT_HORIZONTAL));
    accordionTitledCanvasBorder.setFillImage(5,new FillImage(RicliImages.TITLED_CANVAS_ACCORDION_BORDER_BOTTOM_LEFT.getImage(), new Extent(0), new Extent(100, 2), FillImage.NO_REPEAT));
    accordionTitledCanvasBorder.setFillImage(7,new FillImage(RicliImages.TITLED_CANVAS_ACCORDION_BORDER_BOTTOM_RIGHT.getImage(), new Extent(0), new Extent(100, 2), FillImage.NO_REPEAT));
    accordionTitledCanvasStyle.set("border",accordionTitledCanvasBorder);
    // Title padding: 5 px left and right, none vertically.
    accordionTitledCanvasStyle.set("titleInsets",new Insets(5, 0));
    
    ACCORDION_TITLED_CANVAS = accordionTitledCanvasStyle;
  }

  private static final Style ACCORDION_TITLED_CANVAS_BUTTON;

  static {
    MutableStyle accordionTitledCanvasButtonStyle = new MutableStyle();
    accordionTitledCanvasButtonStyle.set("font",FontHelper.DEFAULT_FONT);
    accordionTitledCanvasButtonStyle.set("icon", RicliImages.TITLED_CANVAS_ACCORDION_SEPARATOR_ICON.getImage());
    accordionTitledCanvasButtonStyle.set("foreground",ColorHelper.ELEPHANTGRAY);
    accordionTitledCanvasButtonStyle.set("backgroundImage",new FillImage(RicliImages.TITLED_CANVAS_ACCORDION_SEPARATOR_BG.getImage()));
    // 100 percent of the container width, 18 px high, with the text placed on the leading side of
    // the icon.
    accordionTitledCanvasButtonStyle.set("width", new Extent(100, 2));
    accordionTitledCanvasButtonStyle.set("height",new Extent(18));
    accordionTitledCanvasButtonStyle.set("alignment",Alignment.ALIGN_CENTER);
    accordionTitledCanvasButtonStyle.set("textPosition",new Alignment(Alignment.LEADING,Alignment.DEFAULT));
    accordionTitledCanvasButtonStyle.set("rolloverEnabled",true);
    // On rollover, icon, foreground and background image all change together; without
    // rolloverEnabled these three properties would have no effect.
    accordionTitledCanvasButtonStyle.set("rolloverIcon", RicliImages.TITLED_CANVAS_ACCORDION_SEPARATOR_ICON_ROLLOVER.getImage());
    accordionTitledCanvasButtonStyle.set("rolloverForeground",ColorHelper.BLACK);
    accordionTitledCanvasButtonStyle.set("rolloverBackgroundImage",new FillImage(RicliImages.TITLED_CANVAS_ACCORDION_SEPARATOR_BG_ROLLOVER.getImage()));
    ACCORDION_TITLED_CANVAS_BUTTON = accordionTitledCanvasButtonStyle;
  }

  private static final Style BAR_COMPONENT_TITLE_BUTTON;

  static {
    MutableStyle barComponentTitleButtonStyle = new MutableStyle();
    // Bold 11 px font in the default typeface; the label style below builds an identical Font
    // separately.
    barComponentTitleButtonStyle.set("font",new Font(FontHelper.DEFAULT_TYPEFACE, Font.BOLD, new Extent(11)));
    barComponentTitleButtonStyle.set("foreground",ColorHelper.MEDIUMGRAY);
    barComponentTitleButtonStyle.set("insets",new Insets(1,5,0,3));
    BAR_COMPONENT_TITLE_BUTTON = barComponentTitleButtonStyle;
  }
  
  /**
   * Registered under the same name as the button style but for Label, so a title label matches a
   * title button's font and colour.
   */
  private static final Style BAR_COMPONENT_TITLE_LABEL;

  static {
    MutableStyle barComponentTitleLabelStyle = new MutableStyle();
    barComponentTitleLabelStyle.set("font",new Font(FontHelper.DEFAULT_TYPEFACE, Font.BOLD, new Extent(11)));
    barComponentTitleLabelStyle.set("foreground",ColorHelper.MEDIUMGRAY);
    BAR_COMPONENT_TITLE_LABEL = barComponentTitleLabelStyle;
  }
  
  private static final Style TOOLBAR;

  static {
    MutableStyle toolbarStyle = new MutableStyle();
    toolbarStyle.set("foreground",ColorHelper.DIMGRAY);
    // Padding and cell spacing come from the helper constants shared with the menu bar.
    toolbarStyle.set("insets",InsetHelper.MENUBAR_INSETS);
    toolbarStyle.set("cellSpacing",ExtentHelper.MENUBAR_SPACING);
    TOOLBAR = toolbarStyle;
  } 

  // Must run after all style constants above have been initialized.
  static { 
    // Loads the XML style sheet as a classpath resource through the current thread's context class
    // loader.
    try {
      // The cast requires the loader to return a MutableStyleSheet; only that type lets loadStyles
      // add styles to it.
      DEFAULT_STYLE_SHEET = (MutableStyleSheet) StyleSheetLoader.load(
          "com/norvatro/ricli/style/silverblue/style.xml", 
          Thread.currentThread().getContextClassLoader()
          );
    } catch (SerialException ex) {
      // Wrapping the checked SerialException makes a missing or malformed sheet fail class
      // initialisation, so any first use of Styles throws instead of running with no style sheet.
      throw new RuntimeException(ex);
    }

    // Code-built styles are added after the XML sheet is loaded, into the same sheet object.
    loadStyles(DEFAULT_STYLE_SHEET);
  }
  
  /**
   * Adds each style under a pair of component class and style name; a component picks one up by
   * setting that style name. Calling this from outside first triggers class initialisation, so
   * every constant and DEFAULT_STYLE_SHEET are already set when it runs.
   */
  public static void loadStyles(MutableStyleSheet styleSheet) {
    styleSheet.addStyle(DropDownMenu.class,"DropDownMenu",DROP_DOWN_MENU_STYLE);
    // Two names on the same DropDownMenu class; the selector entry carries the derived style with
    // fixed widths.
    styleSheet.addStyle(DropDownMenu.class,"Selector.DropDownMenu",SELECTOR_DROP_DOWN_MENU_STYLE);
    styleSheet.addStyle(TabPane.class,"TabPane.properties",TAB_PROPERTIES_STYLE);
    styleSheet.addStyle(TabPane.class,"TabPane.workspace",TAB_WORKSPACE_STYLE);
    styleSheet.addStyle(WorkspaceView.class,"WorkspaceView", WORKSPACE_VIEW);
    // The three TabPane styles share one class and differ only by name, so a tab pane's style name
    // decides whether it gets the properties, workspace or program look.
    styleSheet.addStyle(TabPane.class,"TabPane.program",TAB_PROGRAM_STYLE);
    styleSheet.addStyle(ContentPane.class,"ProgramDefault", PROGRAM_DEFAULT);
    styleSheet.addStyle(AddPageInlineComponent.class,"AddPageInline",ADD_PAGE_INLINE_COMPONENT_STYLE);
    // The border style is registered for BorderPane, not for a workbase-specific class.
    styleSheet.addStyle(BorderPane.class, "WorkbaseBodyBorder", WORKBASE_BODY_BORDER);
    styleSheet.addStyle(Label.class,"ProgramTitle", PROGRAM_TITLE);
    styleSheet.addStyle(LinkLabel.class,"LinkLabel", LINK_LABEL);
    styleSheet.addStyle(Tree.class, "Tree", TREE);
    // Both period-button styles are on RadioButton; the selected one differs only in background
    // and foreground.
    styleSheet.addStyle(RadioButton.class, "portletCalendarPeriodButton", PORTLET_CALENDAR_PERIOD_BUTTON);
    styleSheet.addStyle(RadioButton.class, "portletCalendarPeriodButtonSelected", PORTLET_CALENDAR_PERIOD_BUTTON_SELECTED);
    styleSheet.addStyle(AccordionTitledCanvas.class, "AccordionTitledCanvas", ACCORDION_TITLED_CANVAS);
    // Plain Button with a compound name, so only buttons given that exact style name take the
    // accordion separator look.
    styleSheet.addStyle(Button.class, "AccordionTitledCanvas.Button", ACCORDION_TITLED_CANVAS_BUTTON);
    // Same name as the label entry below; the key includes the class, so Button and Label each get
    // their own style.
    styleSheet.addStyle(Button.class,"BarComponent.Title",BAR_COMPONENT_TITLE_BUTTON);
    styleSheet.addStyle(Label.class,"BarComponent.Title",BAR_COMPONENT_TITLE_LABEL);
    // Row components named "Toolbar" get the menu-bar insets and spacing.
    styleSheet.addStyle(Row.class, "Toolbar", TOOLBAR);
  }
}
