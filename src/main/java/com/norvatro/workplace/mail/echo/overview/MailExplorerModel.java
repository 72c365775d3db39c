/*
 * Supplies the rows of a mail overview: the folders and messages whose indexed parent id matches
 * the directory of the folder selected in a FolderModel, loaded through the Compass-backed base
 * model. When the selected folder changes, the folder listener recomputes the cached view
 * permission, moves the child-added/removed listeners to the new folder and fires a model change.
 * Column values are computed per item by its runtime type, with size, comment and attachment
 * counts fetched from OSGi services each time a value is asked for. Every folder in a loaded page
 * also gets an update listener. dispose detaches the folder listener and invalidates the current
 * rebuild listener.
 */
package com.norvatro.workplace.mail.echo.overview;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.PreConfiguredRicliEventListener;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.DefaultOrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.OrderSettingImpl;
import com.norvatro.ricli.components.overview2.advanced.AbstractCompassItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliEventListenerRegistration;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.MessageUtil;

import java.util.List;

import nextapp.echo.app.ImageReference;

import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;

/**
 * Item model for folders and messages.
 */
public class MailExplorerModel extends AbstractCompassItemModel<MailObject, MailObjectField> {
    /**
     * Shared icons returned as the IMAGE field value, one for messages and one for folders.
     */
    private static final ImageReference MESSAGE_IMAGE = new BundleResourceImageReference("icon_mail_small.png");
    private static final ImageReference FOLDER_IMAGE = new BundleResourceImageReference("icon_folder_small.png");

    private static final Logger logger = Logger.getLogger(MailExplorerModel.class);
    /**
     * Read at call time by the restriction query, the item count, the container listeners and
     * SecurityProvider, so all of them follow the current selection.
     */
    private final FolderModel folderModel;
    private final SecurityProvider securityProvider;
    private final FolderModel.FolderListener folderListener;
    /**
     * Replaced on every folder change; the previous instance is invalidated first so that it is
     * not left active for the folder that is no longer shown.
     */
    private InvalidatingRicliEventListener rebuildListener;

    /**
     * Create a model for all Mail objects (Message and Folder) for the selected Folder.
     *
     * @param folderModel selected folder
     * @throws NullPointerException if folderModel is null
     */
    public MailExplorerModel(FolderModel folderModel) {
        this.folderModel = folderModel;
        securityProvider = new SecurityProvider();
        // Order matters: the permission flag is recomputed before fireModelChanged, so rows
        // reloaded after the change are filtered against the new folder.
        folderListener = new FolderModel.FolderListener() {
            public void folderChanged() {
                securityProvider.recalculate();
                attachContainerListeners();
                fireModelChanged();
            }
        };

        folderModel.addFolderListener(folderListener);

        // Registers for the folder selected at construction; later folders are handled by
        // folderListener.
        attachContainerListeners();

        // Both indexed aliases use the same provider, so folders and messages are filtered by one
        // folder-level permission.
        setSecurityProviderOverride("mail-message", securityProvider);
        setSecurityProviderOverride("mail-folder", securityProvider);
    }

    private void attachContainerListeners() {
        if (rebuildListener != null) {
            rebuildListener.invalidate();
        }

        rebuildListener = new InvalidatingRicliEventListener(new RebuildListener());
        RicliEventListenerRegistration ricliEventListenerRegistration = OsgiServiceLocator.getService(RicliEventListenerRegistration.class);

        Folder folder = folderModel.getFolder();
        // With no folder selected, the new rebuildListener is created but never registered.
        if (folder != null) {
            IDirectory container = folder.getRepresentingDirectory();
            // Registered on both the backing directory and the mail folder, so a child added to or
            // removed from either one triggers a full model change.
            ricliEventListenerRegistration.addClientEventListener(container, IDirectory.class, rebuildListener, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
            ricliEventListenerRegistration.addClientEventListener(folder, MailObject.class, rebuildListener, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
        }

    }

    /**
     * Retrieve the FolderModel.
     *
     * @return folderModel
     */
    public FolderModel getFolderModel() {
        return folderModel;
    }

    @Override
    protected String[] getAliases() {
        return new String[]{"mail-folder", "mail-message"};
    }

    @Override
    protected int loadTotalItemCount() {
        // getRestrictionQuery dereferences the folder without a null check, so with no folder
        // selected this returns 0 instead of delegating to the base count.
        if (folderModel.getFolder() == null) {
            return 0;
        }

        return super.loadTotalItemCount();
    }

    @Override
    protected CompassQuery getRestrictionQuery(CompassQueryBuilder builder) {
        // Two should clauses match either a message or a folder whose parent id equals the
        // directory id, turned into a string by concatenation (id 42 becomes "42"). Requires a
        // selected folder.
        return builder.bool().addShould(builder.term("mail-message.parent.id",
                folderModel.getFolder().getRepresentingDirectory().getId() + "")).addShould(
                builder.term("mail-folder.parent.id",
                        folderModel.getFolder().getRepresentingDirectory().getId() + "")).toQuery();
    }

    @Override
    public void setOrderSettings(OrderSettings orderSettings) {
        // TYPE ascending is always put first, so items are grouped by type before the caller's
        // order; a request for SUBJECT becomes TYPE ascending, then SUBJECT.
        DefaultOrderSettings mutOs = new DefaultOrderSettings(new OrderSettingImpl(MailObjectField.TYPE, Order.ASCENDING));

        mutOs.appendAll(orderSettings.getOrderSettings());

        super.setOrderSettings(mutOs);
    }

    @Override
    public OrderSettings getDefaultOrderSettings() {
        // Default order is TYPE ascending, then SENT_DATE descending, so the newest items come
        // first within each type.
        DefaultOrderSettings orderSettings = new DefaultOrderSettings(new OrderSettingImpl(MailObjectField.TYPE, Order.ASCENDING));

        orderSettings.append(new OrderSettingImpl(MailObjectField.SENT_DATE, Order.DESCENDING));

        return orderSettings;
    }

    @Override
    protected String getSortField(ItemField field) {
        // TO and FROM are sorted on the separate index fields TO_SORT and FROM_SORT; every other
        // field uses the base mapping. The == comparison is reliable because the field constants
        // are the only instances.
        if (MailObjectField.TO == field) {
            return MailObjectField.TO_SORT.getId();
        }

        if (MailObjectField.FROM == field) {
            return MailObjectField.FROM_SORT.getId();
        }

        return super.getSortField(field);
    }

    @Override
    public Object getValueFor(MailObject item, MailObjectField field) {
        // Dispatches on runtime type; an item that is neither Message nor Folder yields null for
        // every field.
        if (item instanceof Message) {
            return getValueFor((Message) item, field);
        }

        if (item instanceof Folder) {
            return getValueFor((Folder) item, field);
        }

        return null;
    }

    /**
     * Folders supply only SUBJECT, which is the directory display name, and IMAGE; every other
     * column is null.
     */
    private Object getValueFor(final Folder folder, MailObjectField field) {
        if (field == MailObjectField.SUBJECT) {
            return folder.getRepresentingDirectory().getDisplayName();
        }
        if (field == MailObjectField.IMAGE) {
            return FOLDER_IMAGE;
        }

        return null;
    }

    private Object getValueFor(Message message, MailObjectField field) {
        // Looked up once and used by the SIZE and COMMENT_COUNT branches.
        IFile file = message.getRepresentingFile();

        if (field == MailObjectField.SUBJECT) {
            return MessageUtil.getSubject(message);
        }
        if (field == MailObjectField.FROM) {
            return message.getFrom();
        }
        if (field == MailObjectField.TO) {
            return message.getRecipients(RecipientType.TO);
        }
        if (field == MailObjectField.RECEIVED_DATE) {
            return message.getReceivedDate();
        }
        if (field == MailObjectField.SENT_DATE) {
            return message.getSentDate();
        }
        if (field == MailObjectField.SIZE) {
            // A storage failure is logged and yields null, so the cell is blank instead of the row
            // failing.
            try {
                IFileVersionedContentStorage contentStorage = OsgiServiceLocator.getService(IFileVersionedContentStorage.class);
                return contentStorage.getSize(file);
            } catch (FileContentStoreException e) {
                logger.error("Failed to get message size", e);
                return null;
            }
        }
        if (field == MailObjectField.COMMENT_COUNT) {
            MailSecurity mailSecurity = OsgiServiceLocator.getService(MailSecurity.class);
            // Without permission nothing is returned here; because of the else-if and the IMAGE
            // test, control reaches the final return null.
            if (mailSecurity.mayCountFileComments(file)) {
                FileReactionFactory fileReactionFactory = OsgiServiceLocator.getService(FileReactionFactory.class);
                return fileReactionFactory.countReactions(file);
            }

        } else if (field == MailObjectField.ATTACHMENT_COUNT) {
            AttachmentService attachmentService = OsgiServiceLocator.getService(AttachmentService.class);
            long count = attachmentService.getAttachmentCount(message);
            // Zero is shown as an empty cell: 3 gives Long 3, while 0 gives null.
            return count == 0 ? null : Long.valueOf(count);
        }
        if (field == MailObjectField.IMAGE) {
            return MESSAGE_IMAGE;
        }
        return null;

    }

    @Override
    protected List<MailObject> loadItems(int from, int to) {
        List<MailObject> items = super.loadItems(from, to);

        // listen for updates of the loaded folders
        for (MailObject mailObject : items) {
            if (mailObject instanceof Folder) {
                final Folder folder = (Folder) mailObject;

                // Each folder in the loaded range gets a listener that forwards UPDATE changes to
                // this model's own listeners. It is registered on the folder's directory, and
                // registration is repeated on every loadItems call.
                RicliEventListener updateListener = addEventListener(new PreConfiguredRicliEventListener<Folder>(this, folder, RicliEvent.EventType.UPDATE) {
                    @Override
                    protected void notifyListeners(ItemModelChange change) {
                        MailExplorerModel.this.notifyListeners(change);
                    }
                });
                RicliEventListenerRegistration ricliEventListenerRegistration = OsgiServiceLocator.getService(RicliEventListenerRegistration.class);
                ricliEventListenerRegistration.addClientEventListener(folder.getRepresentingDirectory(), updateListener, RicliEvent.EventType.UPDATE);
            }
        }

        return items;
    }

    @Override
    public void dispose() {
        // Base cleanup runs first, then the folder listener is removed so later selections no
        // longer re-register listeners.
        super.dispose();
        folderModel.removeFolderListener(folderListener);
        if (rebuildListener != null) {
            rebuildListener.invalidate();
        }
    }

    /**
     * Ignores the event's content; any child added or removed rebuilds the whole model.
     */
    private class RebuildListener implements RicliEventListener {
        public void eventPerformed(RicliEvent event) {
            fireModelChanged();
        }
    }

    /**
     * Keep track of the security for the FolderModel.
     *
     */
    private class SecurityProvider implements SpiderEntitySecurityProvider {
        /**
         * Cached for the current folder; it changes only through recalculate, which the
         * constructor and the folder listener call.
         */
        private boolean hasFolderPermission;

        public SecurityProvider() {
            recalculate();
        }

        public void recalculate() {
            Folder folder = folderModel.getFolder();

            // False when no folder is selected, which hides every item.
            hasFolderPermission = folder != null && OsgiServiceLocator.getService(MailSecurity.class).mayViewFolderContents(folder);
        }

        public boolean hasViewPermission(Object object) {
            // If no permission on folder, don't show any children
            if (!hasFolderPermission) {
                return false;
            }
            // If we've got permission on the folder, and the object is a
            // message, return whether we can view the message contents
            if (object instanceof Message) {
                // A message also needs permission on its file contents; folders and other objects
                // need only the folder permission.
                return OsgiServiceLocator.getService(MailSecurity.class).mayViewFileContents(((Message) object).getRepresentingFile());
            }
            return hasFolderPermission;
        }
    }
}
