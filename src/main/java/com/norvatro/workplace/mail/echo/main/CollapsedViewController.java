/*
 * Builds the collapsed mail view: one overview table of the current folder's messages and folders,
 * placed beside the separator strip from the base class. The overview, its columns, value
 * converters, toolbar and context menu are all assembled once in createLeadingContent. A model
 * listener keeps the title in step with the current folder. Several actions switch the main
 * controller to the expanded view. These are the toolbar and menu expand actions, and the
 * attachment and comment actions borrowed from the expanded controller's bar controller. dispose
 * detaches the listener before tearing down the overview.
 */
package com.norvatro.workplace.mail.echo.main;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.builder.filesystem.action.FileSystemActionBuilder;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.BridgingItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.item.convert.DateFieldValueConverter;
import com.norvatro.ricli.components.overview.item.convert.SizeFieldValueConverter;
import com.norvatro.ricli.components.overview2.DefaultColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverviewItemPaneRenderer;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.NotifyingAction;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.echo.overview.AddressValueConverter;
import com.norvatro.workplace.mail.echo.overview.MailActionFactory;
import com.norvatro.workplace.mail.echo.overview.MailExplorerModel;
import com.norvatro.workplace.mail.echo.overview.MailObjectField;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * View controller for the collapsed view of the mail module.
 */
public class CollapsedViewController extends AbstractViewController {

    /**
     * Converters are stateless enough to be shared across all instances; the date converter uses
     * the MEDIUM date style for both sent and received dates.
     */
    private static final AddressValueConverter ADDRESS_CONVERTER = new AddressValueConverter();

    private static final DateFieldValueConverter<MailObjectField> DATE_CONVERTER = new DateFieldValueConverter<MailObjectField>(DateFormatter.Style.MEDIUM);
    
    private static final SizeFieldValueConverter<MailObjectField> SIZE_CONVERTER = new SizeFieldValueConverter<MailObjectField>();
    
    /**
     * Resolved in the constructor before init runs, because init and ExpandBarAction both read the
     * collapsed tooltip from it.
     */
    private final IMessages messages;
    
    private SplitPane view;

    /**
     * Assigned only in createLeadingContent, so getSelectionModel and dispose depend on the
     * constructor having completed init.
     */
    private AdvancedOverview<MailObject, MailObjectField> overview;

    /**
     * Kept as a field solely so dispose can remove exactly this listener from the shared model.
     */
    private ItemModelChangeListener<MailObject> titleListener;

    /**
     * Initialisation happens eagerly in the constructor, which means the expanded controller must
     * already be reachable through mainControllerAccess when this object is created.
     */
    public CollapsedViewController(MailExplorerModel model, MainViewControllerAccess mainControllerAccess) {
        super(model, mainControllerAccess);
        messages = I18nUtil.getMessages();
        init();
    }
    
    private void init() {
        // The tooltip shown on the separator button reuses the same key as the ExpandBarAction
        // label.
        view = createSeparatorSplitPane(messages.getString("main.separator.collapsed.tooltip"));
        view.add(createLeadingContent());
    }

    @Override
    public Component getComponent() {
        return view;
    }

    @Override
    public ItemSelectionModel<MailObject> getSelectionModel() {
        return overview.getItemSelectionModel();
    }
    
    /**
     * The overview is created first because the default action, the context menu and the
     * file-system bridge all need its selection model.
     */
    private Component createLeadingContent() {
        MailExplorerModel model = getModel();
        overview = new AdvancedOverview<MailObject, MailObjectField>(getTitle(),
                new BundleResourceImageReference("icon_mail_header.png"), model,
                createColumnModel());
        // The open action serves as the overview's default action and is also the first
        // context-menu entry, so both paths open the same selection.
        Action defaultAction = MailActionFactory.createOpenAction(
                overview.getItemSelectionModel(), model.getFolderModel());
        overview.setDefaultAction(defaultAction);
        overview.setContextMenuModel(createContextMenuModel(defaultAction));
        overview.getMenuBarManager().addMenuBar(createOverviewToolBar());
        // Converters are set on every renderer the overview offers, so each view type formats
        // addresses, dates and sizes the same way.
        for (AdvancedOverviewItemPaneRenderer<MailObjectField> renderer : overview.getRenderers()) {
            renderer.setFieldValueConverter(MailObjectField.FROM, ADDRESS_CONVERTER);
            renderer.setFieldValueConverter(MailObjectField.TO, ADDRESS_CONVERTER);
            renderer.setFieldValueConverter(MailObjectField.RECEIVED_DATE, DATE_CONVERTER);
            renderer.setFieldValueConverter(MailObjectField.SENT_DATE, DATE_CONVERTER);
            renderer.setFieldValueConverter(MailObjectField.SIZE, SIZE_CONVERTER);
        }
        // Any content change in the model recomputes the title, which picks up the new folder name
        // after navigation.
        titleListener = new ItemModelChangeListener<MailObject>() {
            @Override
            public void contentChanged(ItemModelChange<MailObject> change) {
                overview.setTitle(getTitle());
            }
        };
        model.addChangeListener(titleListener);
        return overview.getComponent();
    }
    
    /**
     * When no folder is set, null is passed as the message argument instead of a display name, and
     * the same key is used either way.
     */
    private String getTitle() {
        Folder folder = getModel().getFolderModel().getFolder();
        return messages.getString("explorer.title", folder == null ? null : folder.getRepresentingDirectory().getDisplayName());
    }
    
    /**
     * Every column is registered for the DETAILED view only. Image and attachment-count columns
     * carry no header text and are 26 and 24 pixels wide. Text columns take localized labels
     * looked up with the "explorer.columns." prefix.
     */
    private DefaultColumnModel<MailObjectField> createColumnModel() {
        IMessages columnMessages = I18nUtil.getMessages("explorer.columns.");
        DefaultColumnModel<MailObjectField> columnModel = new DefaultColumnModel<MailObjectField>();
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.IMAGE, 26, 26), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.ATTACHMENT_COUNT, 24, 24), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.SUBJECT, columnMessages.getString("subject"), 220), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.FROM, columnMessages.getString("from"), 140), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.TO, columnMessages.getString("to"), 160), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.COMMENT_COUNT, columnMessages.getString("comment_count"), 65, 65), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.SIZE, columnMessages.getString("size"), 50, 50), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn<MailObjectField>(MailObjectField.SENT_DATE, columnMessages.getString("sent_date"), 135, 135), ViewType.DETAILED);
        return columnModel;
    }
    
    /**
     * The toolbar holds two actions in order: go up one folder, then expand to the message bar
     * view.
     */
    private Component createOverviewToolBar() {
        ToolBarBuilder builder = new ToolBarBuilder();
        builder.addAction(MailActionFactory.createFolderUpAction(getModel().getFolderModel()));
        builder.addAction(new ExpandBarAction());
        return builder.getToolBar();
    }
    
    /**
     * Wraps the overview selection in a BridgingItemSelectionModel using createFsConverter, so the
     * stock properties, cut, copy, delete and move actions operate on the representing files and
     * directories.
     */
    private ActionMenuModel createContextMenuModel(Action defaultAction) {
        ItemSelectionModel<FileSystemObject> selectionModel = new BridgingItemSelectionModel<MailObject, FileSystemObject>(overview.getItemSelectionModel(), createFsConverter());
        FileSystemActionBuilder actionBuilder = new FileSystemActionBuilder();
        List<Action> actions = new ArrayList<Action>();
        actions.add(defaultAction);
        actions.add(new ExpandBarAction());
        actions.add(actionBuilder.createPropertiesAction(selectionModel));
        actions.add(MenuSeparatorAction.INSTANCE);
        actions.add(actionBuilder.createClipboardCutAction(selectionModel));
        actions.add(actionBuilder.createClipboardCopyAction(selectionModel));
        actions.add(actionBuilder.createDeleteAction(selectionModel));
        actions.add(actionBuilder.createMoveAction(selectionModel));
        actions.add(MenuSeparatorAction.INSTANCE);
        // The cast assumes the main controller registers an ExpandedViewController under EXPANDED;
        // anything else fails here with a ClassCastException while the menu is being built.
        ExpandedViewController expandedController = (ExpandedViewController) getMainControllerAccess().getController(MainViewControllerAccess.ControllerType.EXPANDED);
        // The attachment and comment actions come from the expanded controller's bar controller,
        // so this listener also switches the active view to the expanded one once either action
        // fires.
        ActionListener switchListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                getMainControllerAccess().setActiveController(MainViewControllerAccess.ControllerType.EXPANDED);
            }
        };
        NotifyingAction attachmentsAction = expandedController.getBarController().createShowAttachmentsAction();
        attachmentsAction.addActionListener(switchListener);
        NotifyingAction commentsAction = expandedController.getBarController().createShowCommentsAction();
        commentsAction.addActionListener(switchListener);
        actions.add(attachmentsAction);
        actions.add(commentsAction);
        ActionMenuModel cmModel = new ActionMenuModel();
        cmModel.addActions(actions);
        return cmModel;
    }
    
    /**
     * The title listener is removed first so that a model change during teardown cannot call
     * setTitle on a disposed overview.
     */
    @Override
    public void dispose() {
        getModel().removeChangeListener(titleListener);
        super.dispose();
        overview.dispose();
    }
    
    /**
     * Each new instance builds its own icon reference; the toolbar and the context menu get
     * separate instances, and both switch the main controller to the expanded view.
     */
    private final class ExpandBarAction extends AbstractAction {

        private final ImageReference IMAGE = new BundleResourceImageReference("icon_messagebar_expand.png");
        
        private ExpandBarAction() {
            super(messages.getString("main.separator.collapsed.tooltip"));
            setIcon(IMAGE);
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            getMainControllerAccess().setActiveController(MainViewControllerAccess.ControllerType.EXPANDED);
        }
    }
}
