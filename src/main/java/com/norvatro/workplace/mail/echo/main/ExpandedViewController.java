/*
 * Builds the expanded mail view: a resizable horizontal split pane with the mail explorer overview
 * on the leading side and the message bar on the trailing side. The constructor runs init, which
 * creates the bar controller first, because the context menu built during createLeadingContent
 * reads the bar's toggle actions. It then registers the bar controller as a listener on the
 * overview's selection model, so selections in the explorer reach the bar. CollapseBarAction,
 * offered in both the toolbar and the context menu, asks the main controller access to switch to
 * the collapsed controller. Message rows get a tool tip grid listing subject, sender, recipients
 * and sent date.
 */
package com.norvatro.workplace.mail.echo.main;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.builder.filesystem.action.FileSystemActionBuilder;
import com.norvatro.ricli.components.ToolTipHelper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.BridgingItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.DefaultColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.overview2.advanced.AdvancedListItemPaneRenderer;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.components.render.list.DetailedListItemRenderer2;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.echo.overview.MailActionFactory;
import com.norvatro.workplace.mail.echo.overview.MailExplorerModel;
import com.norvatro.workplace.mail.echo.overview.MailObjectField;
import com.norvatro.workplace.mail.echo.overview.messagebar.MessageBarController;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.I18nUtil;
import com.norvatro.workplace.mail.echo.util.MailAddressFormatter;
import com.norvatro.workplace.mail.echo.util.MessageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import nextapp.echo.app.Color;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.layout.SplitPaneLayoutData;

/**
 * Controller for the expanded main view.
 */
public class ExpandedViewController extends AbstractViewController {
	/** The default width of the Mail Explorer. */
	private static final Extent DEFAULT_LEADING_WIDTH = new Extent(300);
	/**
	 * The minimum size equals the initial separator position (300), so the explorer side cannot be
	 * dragged narrower than it starts.
	 */
	private static final SplitPaneLayoutData LEADING_LAYOUT = new SplitPaneLayoutData();
	static {
		LEADING_LAYOUT.setMinimumSize(DEFAULT_LEADING_WIDTH);
	}
	/**
	 * The message bar side keeps at least 300 as well, so dragging the separator stays within both
	 * minimums.
	 */
	private static final SplitPaneLayoutData TRAILING_LAYOUT = new SplitPaneLayoutData();
	static {
		TRAILING_LAYOUT.setMinimumSize(new Extent(300));
	}
	// -------------------------------------------------------------------------
	private IMessages messages = I18nUtil.getMessages("main.");
	/**
	 * Assigned once in init; getComponent returns it.
	 */
	private SplitPane view;
	/**
	 * Assigned in createLeadingContent; getSelectionModel, the context menu and dispose all depend
	 * on it being set.
	 */
	private AdvancedOverview<MailObject, MailObjectField> overview;
	private MessageBarController barController;

	/**
	 * init runs after super, because it reads getModel() and getMainControllerAccess(), which the
	 * superclass must already hold.
	 */
	public ExpandedViewController(MailExplorerModel model, MainViewControllerAccess mainControllerAccess) {
		super(model, mainControllerAccess);
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getComponent() {
		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ItemSelectionModel<MailObject> getSelectionModel() {
		// Delegates to the overview, so this is usable only after init has built the leading
		// content.
		return overview.getItemSelectionModel();
	}

	public MessageBarController getBarController() {
		return barController;
	}

	/**
	 * Initializes the controller and builds its view component.
	 */
	private void init() {
		// Must exist before createLeadingContent runs, because createContextMenuModel fetches the
		// bar's attachment and comment toggle actions.
		barController = new MessageBarController();
		// The second argument sets the initial separator position to the 300 default width.
		view = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL, DEFAULT_LEADING_WIDTH);
		view.setResizable(true);
		view.setSeparatorWidth(new Extent(3));
		view.setSeparatorColor(Color.WHITE);
		// The leading content must be added before the bar so that it occupies the first (leading)
		// slot of the split pane.
		view.add(createLeadingContent());
		Component barComponent = barController.getComponent();
		barComponent.setLayoutData(TRAILING_LAYOUT);
		view.add(barComponent);
		// This only works after the leading content has been built, because getSelectionModel
		// reads the overview created there.
		getSelectionModel().addItemSelectionListener(barController);
	}

	/**
	 * Creates the leading (mail explorer) part of the dual pane. This includes
	 * the separator and the tabular explorer (overview).
	 * 
	 * @return the leading element.
	 */
	private SplitPane createLeadingContent() {
		// Uses the same message key as the CollapseBarAction label, so the separator tool tip and
		// the action text match.
		SplitPane leadingPane = createSeparatorSplitPane(messages.getString("separator.expanded.tooltip"));
		leadingPane.setLayoutData(LEADING_LAYOUT);
		// ---------------------------------------------------------------------
		MailExplorerModel model = getModel();
		overview = new AdvancedOverview<MailObject, MailObjectField>(null,
				new BundleResourceImageReference("icon_mail_header.png"), model, createExplorerColumnModel());
		overview.setSearchVisible(false);
		// The open action acts on the overview's current selection within the folder model. It is
		// reused both as the overview's default action and as the first context menu entry.
		Action defaultAction = MailActionFactory.createOpenAction(overview.getItemSelectionModel(), model.getFolderModel());
		overview.setDefaultAction(defaultAction);
		overview.setContextMenuModel(createContextMenuModel(defaultAction));
		// Allows up navigation
		overview.getMenuBarManager().addMenuBar(createOverviewToolBar());
		// Injects message tool tips.
		overview.setItemPaneRenderer(new AdvancedListItemPaneRenderer(overview, //
				new DetailedListItemRenderer2<MailObject, MailObjectField>(overview.getColumnModel(), model) {
					/**
					 * {@inheritDoc}
					 */
					@Override
					public Component createComponent(MailObject item, int row, int column, boolean isSelected) {
						// The superclass renderer may return null, for example for a cell it does
						// not render.
						Component component = super.createComponent(item, row, column, isSelected);
						// Only non-null Message cells get a tool tip; folders and other items are
						// returned unchanged.
						if (item instanceof Message && component != null) {
							return ToolTipHelper.createToolTip(new MessageToolTip((Message) item), component);
						} else {
							return component;
						}
					}
				}));
		leadingPane.add(overview.getComponent());
		return leadingPane;
	}

	/**
	 * Creates the columns model for the main explorer table.
	 * 
	 * @return the columns model.
	 */
	private ColumnModel<MailObjectField> createExplorerColumnModel() {
		IMessages columnMessages = I18nUtil.getMessages("explorer.columns.");
		DefaultColumnModel<MailObjectField> columnModel = new DefaultColumnModel<MailObjectField>();
		// Both columns are registered only for the DETAILED view type.
		columnModel.addField(new HeaderOverviewColumn(MailObjectField.IMAGE, 26, 26), ViewType.DETAILED);
		columnModel.addField(new HeaderOverviewColumn(MailObjectField.SUBJECT, columnMessages.getString("subject"), 120),
				ViewType.DETAILED);
		return columnModel;
	}

	/**
	 * Creates the toolbar for the overview.
	 * 
	 * @return the toolbar.
	 */
	private Component createOverviewToolBar() {
		ToolBarBuilder builder = new ToolBarBuilder();
		builder.addAction(MailActionFactory.createFolderUpAction(getModel().getFolderModel()));
		// Creates a separate instance from the one in the context menu; both perform the same
		// switch.
		builder.addAction(new CollapseBarAction());
		return builder.getToolBar();
	}

	/**
	 * Creates the context menu model for the overview.
	 * 
	 * @param defaultAction
	 *            the action that will be configured as the default one for this menu.
	 * @return the context menu model.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ActionMenuModel createContextMenuModel(Action defaultAction) {
		// Bridges the mail selection into a FileSystemObject selection through createFsConverter,
		// so the generic file system actions below can act on the selected mail objects. The raw
		// construction is why unchecked warnings are suppressed.
		ItemSelectionModel<FileSystemObject> selectionModel = (ItemSelectionModel<FileSystemObject>) new BridgingItemSelectionModel(
				overview.getItemSelectionModel(), createFsConverter());
		FileSystemActionBuilder actionBuilder = new FileSystemActionBuilder();
		List<Action> actions = new ArrayList<Action>();
		actions.add(defaultAction);
		actions.add(new CollapseBarAction());
		actions.add(actionBuilder.createPropertiesAction(selectionModel));
		actions.add(MenuSeparatorAction.INSTANCE);
		actions.add(actionBuilder.createClipboardCutAction(selectionModel));
		actions.add(actionBuilder.createClipboardCopyAction(selectionModel));
		actions.add(actionBuilder.createDeleteAction(selectionModel));
		actions.add(actionBuilder.createMoveAction(selectionModel));
		// ---------------------------------------------------------------------
		actions.add(MenuSeparatorAction.INSTANCE);
		// ---------------------------------------------------------------------
		((List) actions).add(barController.getToggleAttachmentsAction());
		((List) actions).add(barController.getToggleCommentsAction());
		// ---------------------------------------------------------------------
		ActionMenuModel cmModel = new ActionMenuModel();
		// List order becomes menu order: open, collapse, properties, a separator, cut, copy,
		// delete, move, a separator, then the two bar toggles.
		cmModel.addActions(actions);
		return cmModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// The overview and the bar controller were created by this class in init, so they are
		// disposed here after the superclass.
		super.dispose();
		overview.dispose();
		barController.dispose();
	}

	// -------------------------------------------------------------------------
	// Actions
	// -------------------------------------------------------------------------
	/** Action to collapse the dual pane from expanded to collapsed. */
	private final class CollapseBarAction extends AbstractAction {
		/**
		 * An instance field, so each action object builds its own image reference.
		 */
		private final ImageReference IMAGE = new BundleResourceImageReference("icon_messagebar_collapse.png");

		/**
		 * Constructs an instance of collapse bar action.
		 */
		private CollapseBarAction() {
			// The label text comes from the same key as the separator tool tip.
			super(messages.getString("separator.expanded.tooltip"));
			setIcon(IMAGE);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only requests the switch; replacing the displayed component is left to the main
			// controller access.
			getMainControllerAccess().setActiveController(MainViewControllerAccess.ControllerType.COLLAPSED);
		}
	}

	// -------------------------------------------------------------------------
	// Inner Classes
	// -------------------------------------------------------------------------
	/** Small info tool tip for a message. */
	private static class MessageToolTip extends Grid {
		/**
		 * Three units of horizontal inset and none vertical between grid cells.
		 */
		private static final Insets INSETS = new Insets(3, 0);
		private static final Font BOLD_FONT = new Font(null, Font.BOLD, null);
		private final IMessages infoMessages;

		/**
		 * Constructs an instance of message tool tip.
		 * 
		 * @param message
		 *            the message to display.
		 */
		public MessageToolTip(Message message) {
			// Two columns, so each addInfo call fills one row with a header label and a value
			// label.
			super(2);
			setInsets(INSETS);
			infoMessages = I18nUtil.getMessages("messagebar.info.");
			// The subject row is the only one rendered in bold.
			addInfo("subject", MessageUtil.getSubject(message), true);
			addInfo("from", MailAddressFormatter.format(message.getFrom()));
			// The To row is always added, even when there are no recipients; the CC and BCC rows
			// below appear only when non-empty.
			addInfo("to", MailAddressFormatter.format(message.getRecipients(RecipientType.TO)));
			Collection<MailAddress> ccAddr = message.getRecipients(RecipientType.CC);
			if (!ccAddr.isEmpty()) {
				addInfo("cc", MailAddressFormatter.format(ccAddr));
			}
			Collection<MailAddress> bccAddr = message.getRecipients(RecipientType.BCC);
			if (!bccAddr.isEmpty()) {
				addInfo("bcc", MailAddressFormatter.format(bccAddr));
			}
			Date sentDate = message.getSentDate();
			// When the sent date is null, the row is skipped entirely. Otherwise the formatter is
			// looked up as an OSGi service for each tool tip.
			if (sentDate != null) {
				DateFormatter formatter = OsgiServiceLocator.getService(DateFormatter.class);
				addInfo("sent_date", formatter.formatDateTime(sentDate, DateFormatter.Style.MEDIUM));
			}
		}

		/**
		 * Convenience overload for the non-bold rows.
		 */
		private void addInfo(String key, String value) {
			addInfo(key, value, false);
		}

		private void addInfo(String key, String value, boolean bold) {
			// The header text is the localized field name (keys under "messagebar.info.") passed
			// as the argument to the shared "header_separator" message.
			Label headerLabel = new Label(I18nUtil.getMessages().getString("header_separator", infoMessages.getString(key)));
			if (bold) {
				headerLabel.setFont(BOLD_FONT);
			}
			add(headerLabel);
			Label contentLabel = new Label(value);
			if (bold) {
				contentLabel.setFont(BOLD_FONT);
			}
			add(contentLabel);
		}
	}
}
