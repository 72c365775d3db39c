package com.norvatro.ricli.style;

/**
 *         This class provides an easy way to access the style names defined in
 *         the .stylexml resources
 */
public interface StyleNameHelper {

	/**
	 * StyleName for workbase TextField
	 */
	public static final String TEXTFIELD = "TextField";

	/**
	 * The small editable textfield
	 */
	public static final String TEXTFIELD_SMALL = "TextField20";

	/**
	 * The medium-sized editable textfield
	 */
	public static final String TEXTFIELD_MEDIUM = "TextField100";

	/**
	 * The large editable textfield
	 */
	public static final String TEXTFIELD_LARGE = "TextField160";

	/**
	 * A large editable multiline text area
	 */
	public static final String TEXTAREA_LARGE = "TextArea160";

	/**
	 * Both label values end in ".Plain". Copy the exact value when adding another label variant.
	 */
	public static final String LABEL_PLAIN = "DefaultLabel.Plain";
	public static final String LABEL_BOLD = "BoldLabel.Plain";
	/**
	 * For formatting reasons we need to explicitly specify label format in some cases
	 */
	public static final String LABEL_FORMATTED = "Label.Formatted";

	/**
	 * Values equal the constant names in camel case, but that is not a rule here. RICH_TEXT_AREA,
	 * for example, maps to "RTA".
	 */
	public static final String TOOLTIP = "ToolTip";
	public static final String CHECKBOX = "Checkbox";

	public static final String BAR_COMPONENT = "BarComponent";

	public static final String BAR_COMPONENT_TITLE = "BarComponent.Title";

	/**
	 * Three tab pane styles that share the "TabPane." prefix. Each needs its own entry in the
	 * style sheet.
	 */
	public static final String TAB_PANE_PROGRAM = "TabPane.program";
	public static final String TAB_PANE_PROPERTIES = "TabPane.properties";
	public static final String TAB_PANE_WORKSPACE = "TabPane.workspace";

	public static final String PROGRAM_VIEW = "ProgramView";
	public static final String PROGRAM_TITLE = "ProgramTitle";
	public static final String WORKBASE_BODY_BORDER = "WorkbaseBodyBorder";

	public static final String PROGRAM_DEFAULT = "ProgramDefault";


	public static final String FLIP_SECTION_BODY = "FlipSection.Body";

	/**
	 * The main component (for some portlet) in the Overview section should have this
	 * style
	 */
	public static final String OVERVIEW_MAIN = "Overview.Main";

	public static final String OVERVIEW_TITLE_BAR = "Overview.TitleBar";

	/**
	 * The table for a main content type object
	 */
	public static final String OVERVIEW_CONTENT_TABLE = "Overview.Content.Table";

	/**
	 * This style name should be used for an overview table, displayed in another overview table.
	 */
	public static final String OVERVIEW_SUB_CONTENT_TABLE = "Overview.SubContent.Table";

	/**
	 * The main element/row/... (component) for a portlet displayed in the overview.
	 */
	public static final String OVERVIEW_PORTLET_MAIN = "Overview.Portlet.Main";
	public static final String OVERVIEW_PORTLET_TITLE_BAR = "Overview.Portlet.TitleBar";

	public static final String OVERVIEW_BUTTON = "OverviewButton";

	public static final String CONTEXT_MENU = "ContextMenu";
	public static final String TOGGLE_MENU = "ToggleMenu";

	public static final String UPLOAD_SELECT = "UploadSelect";

	public static final String TREE = "Tree";

	public static final String ADD_PAGE_INLINE = "AddPageInline";

	public static final String WORKSPACE_VIEW = "WorkspaceView";

	public static final String DROP_DOWN_MENU = "DropDownMenu";
	/**
	 * The selector variant shares the base name with a "Selector." prefix.
	 */
	public static final String SELECTOR_DROP_DOWN_MENU = "Selector.DropDownMenu";

	public static final String RICH_TEXT_AREA = "RTA";

	/**
	 * Normal and selected state of the same button. Callers switch between these two names.
	 */
	public static final String PORTLET_CALENDAR_PERIOD_BUTTON = "portletCalendarPeriodButton";
	public static final String PORTLET_CALENDAR_PERIOD_BUTTON_SELECTED = "portletCalendarPeriodButtonSelected";
	
	/**
	 * One style per message severity. The values put the severity between "Inline" and "Message".
	 */
	public static final String INLINE_MESSAGE_INFO = "InlineInfoMessage";
	public static final String INLINE_MESSAGE_CONFIRM = "InlineConfirmMessage";
	public static final String INLINE_MESSAGE_WARNING = "InlineWarningMessage";
	public static final String INLINE_MESSAGE_ERROR = "InlineErrorMessage";

	public static final String SELECT_FIELD = "SelectField";

	public static final String THUMBNAIL_WIZARD_STEP_TITLE = "ThumbnailWizard.StepTitle";

	/**
	 * Style name for AccordionTitledCanvas
	 */
	public static final String ACCORDION_TITLED_CANVAS = "AccordionTitledCanvas";

	/**
	 * Style name for AccordionTitledCanvas when used as button
	 */
	public static final String ACCORDION_TITLED_CANVAS_BUTTON = "AccordionTitledCanvas.Button";

	/**
	 * Styling for toolbars
	 */
	public static final String TOOLBAR = "Toolbar";

}
