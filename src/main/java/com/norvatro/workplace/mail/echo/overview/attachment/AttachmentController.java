/*
 * Builds and owns an attachments overview for one message at a time. An AttachmentModel feeds an
 * AdvancedOverview with five detailed columns, a toolbar and a matching context menu. setMessage
 * switches the message and updates the title with the attachment count. A listener registered with
 * the AttachmentPublishService moves publish events onto the Echo application that was active at
 * construction, where the model fires an attachment change. dispose unregisters that listener.
 */
package com.norvatro.workplace.mail.echo.overview.attachment;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverter;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAdapter;
import com.norvatro.ricli.components.overview.item.convert.SizeFieldValueConverter;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.DefaultColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverviewItemPaneRenderer;
import com.norvatro.ricli.util.EchoUtilities;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentPublishService;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;
import com.norvatro.workplace.mail.api.attachment.event.AttachmentPublishEvent;
import com.norvatro.workplace.mail.api.attachment.event.AttachmentPublishListener;
import com.norvatro.workplace.mail.echo.overview.MailActionFactory;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.FileTypeIconFieldValueConverter;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import java.util.Collection;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.DropDownMenu;

/**
 * Controller class for the AdvancedOverview showing all Attachments.
 *
 */
public class AttachmentController implements Disposable {
    private static final ImageReference ATTACHMENT_HEADER_IMAGE = new BundleResourceImageReference("icon_attachment_header.png");
    /**
     * Static converters are shared by all controller instances and installed on every renderer.
     */
    private static final SizeFieldValueConverter<AttachmentField> ATTACHMENT_SIZE_CONVERTER = new SizeFieldValueConverter<AttachmentField>();
    private static final FieldValueConverter<AttachmentField> ATTACHMENT_ICON_CONVERTER = new FileTypeIconFieldValueConverter<AttachmentField>(Icon.ImageSize.SMALL);
    private static final FieldValueConverter<AttachmentField> ATTACHMENT_PATHS_CONVERTER = new PathsValueConverter();
    /**
     * The generic model behind the advanced Overview
     */
    private AttachmentModel attachmentModel;
    /**
     * The generic AdvancedOverview showing all Attachments
     */
    private AdvancedOverview<Attachment, AttachmentField> attachmentOverview;
    /**
     * The Component representing the Overview
     */
    private Component overviewComponent;
    /**
     * Listener for changes.
     */
    private AttachmentPublishListener listener;

    /**
     * Create a new Controller for attachments.
     */
    public AttachmentController() {
        super();
        // Define the listener
        listener = new RefreshListener();

        // Start initializing the model and the overview
        attachmentModel = new AttachmentModel();
        // Starts with a null message, so the first title shows an attachment count of 0.
        attachmentOverview = new AdvancedOverview<Attachment, AttachmentField>(getAttachmentTitle(null), ATTACHMENT_HEADER_IMAGE, attachmentModel, createAttachmentColumnModel());
        attachmentOverview.setSearchVisible(false);

        // After creating the model and the overview, register listener
        AttachmentPublishService aps = OsgiServiceLocator.getService(AttachmentPublishService.class);
        aps.addListener(listener);

        ToolBarBuilder attachmentToolbarBuilder = new ToolBarBuilder();
        ItemSelectionModel<Attachment> selectionModel = attachmentOverview.getItemSelectionModel();

        // The same action instance is placed both on the toolbar and in the drop-down and context
        // menu.
        SelectionModelAction<Attachment> downloadAttachmentAction = MailActionFactory.createDownloadAttachmentAction(attachmentModel, selectionModel);
        attachmentToolbarBuilder.addAction(downloadAttachmentAction);
        // Add the more/contextmenu menu
        ActionMenuModel menuModel = new ActionMenuModel();
        // This menu model drives the drop-down and is also set as the context menu. The
        // open-published action receives its menu state model.
        menuModel.addActions(downloadAttachmentAction, MenuSeparatorAction.INSTANCE,
                MailActionFactory.createOpenPublishedAttachmentAction(selectionModel, menuModel.getMenuStateModel()));
        DropDownMenu menu = new DropDownMenu();
        menu.setStyleName("ToggleMenu");
        menuModel.connect(menu);
        attachmentToolbarBuilder.add(menu);

        attachmentToolbarBuilder.addAction(MailActionFactory.createPublishAttachmentAction(attachmentModel, selectionModel));

        attachmentOverview.getMenuBarManager().addMenuBar(attachmentToolbarBuilder.getToolBar());

        // Add field value converters (renderers) to the attachment overview
        for (AdvancedOverviewItemPaneRenderer<AttachmentField> renderer : attachmentOverview.getRenderers()) {
            renderer.setFieldValueConverter(AttachmentField.IMAGE, ATTACHMENT_ICON_CONVERTER);
            renderer.setFieldValueConverter(AttachmentField.SIZE, ATTACHMENT_SIZE_CONVERTER);
            renderer.setFieldValueConverter(AttachmentField.PUBLISHED_PATHS, ATTACHMENT_PATHS_CONVERTER);
        }

        attachmentOverview.setContextMenuModel(menuModel);
    }

    public void dispose() {
        // After the overview is disposed, the listener is removed so the service stops delivering
        // events to this controller.
        attachmentOverview.dispose();
        AttachmentPublishService aps = OsgiServiceLocator.getService(AttachmentPublishService.class);
        aps.removeListener(listener);
    }

    /**
     * Retrieve the Component for this controller.
     *
     * @return overviewComponent
     */
    public Component getComponent() {
        // Lazily cached, so every call returns the same component.
        if (overviewComponent == null) {
            overviewComponent = attachmentOverview.getComponent();
        }

        return overviewComponent;
    }

    /**
     * Set the message that the Attachments belong to.
     *
     * @param message for which to show the attachments
     */
    public void setMessage(Message message) {
        // The model is updated first, and the title then asks the service for the new message's
        // attachment count.
        attachmentModel.setMessage(message);
        attachmentOverview.setTitle(getAttachmentTitle(message));
    }

    /**
     * Create the column model for the Attachments view.
     *
     * @return the column model
     */
    private ColumnModel<AttachmentField> createAttachmentColumnModel() {
        // Column labels are looked up in the message bundle obtained with the prefix
        // "attachment.columns.".
        IMessages columnMessages = I18nUtil.getMessages("attachment.columns.");

        DefaultColumnModel<AttachmentField> columnModel = new DefaultColumnModel<AttachmentField>();

        // The IMAGE column has no title text, unlike the four labelled columns.
        columnModel.addField(new HeaderOverviewColumn(AttachmentField.IMAGE, 26, 26), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn(AttachmentField.NAME, columnMessages.getString("name"), 80), ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn(AttachmentField.PUBLISHED_COUNT, columnMessages.getString("published.count"), 75, 75),
                ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn(AttachmentField.PUBLISHED_PATHS, columnMessages.getString("published.paths"), 230),
                ViewType.DETAILED);
        columnModel.addField(new HeaderOverviewColumn(AttachmentField.SIZE, columnMessages.getString("size"), 50, 50), ViewType.DETAILED);

        return columnModel;
    }

    /**
     * Create the title for the Attachment view. If message is null,
     * attachment count will always be 0
     *
     * @param message
     * @return title
     */
    private String getAttachmentTitle(Message message) {
        // A null message gives 0 without calling the service; the count is passed as the argument
        // of the "attachment.title" message.
        int attachmentCount = message == null ? 0 : OsgiServiceLocator.getService(AttachmentService.class).getAttachmentCount(message);

        return I18nUtil.getMessages().getString("attachment.title", attachmentCount);
    }

    /**
     * Converts published paths to a Column-Component.
     *
     */
    private static final class PathsValueConverter extends FieldValueConverterAdapter<AttachmentField> {
        @Override
        public boolean isComponent(AttachmentField field, Object value) {
            return true;
        }

        @Override
        public Component getComponent(AttachmentField field, Object value) {
            // The value must be a Collection of String. Each path becomes one ClipLabel stacked in
            // a Column, so two paths give two rows, and an empty collection gives an empty column.
            @SuppressWarnings("unchecked")
            Collection<String> paths = (Collection<String>) value;
            Column col = new Column();
            for (String path : paths) {
                col.add(new ClipLabel(path));
            }
            return col;
        }
    }

    /**
     * Listens to all changes caused by the AttachmentPublishService.
     *
     */
    private class RefreshListener implements AttachmentPublishListener {
        private ApplicationInstance ai = null;

        public RefreshListener() {
            // Captures the Echo application active when the controller is constructed, so events
            // arriving later can be run inside that application.
            ai = ApplicationInstance.getActive();
        }

        @Override
        public void attachmentPublished(final AttachmentPublishEvent event) {
            EchoUtilities.invokeLater(ai, new Runnable() {
                public void run() {
                    // Runs through invokeLater on the captured application and reports the event's
                    // source as the changed attachment.
                    attachmentModel.fireAttachmentChanged(event.getSource());
                }
            });
        }
    }
}
