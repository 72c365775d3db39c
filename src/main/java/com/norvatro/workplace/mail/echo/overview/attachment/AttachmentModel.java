/*
 * Supplies the attachments of one message to an advanced overview, paging them through the
 * attachment service and turning each attachment into a column value by field. The message may be
 * null, and then the model reports no items without calling the service. Setting a new message
 * fires a model change so the view reloads.
 */
package com.norvatro.workplace.mail.echo.overview.attachment;

import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.components.overview2.advanced.AbstractAdvancedItemModel;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AttachmentModel extends
        AbstractAdvancedItemModel<Attachment, AttachmentField> {
    private static final Logger logger = Logger.getLogger( AttachmentModel.class );
    /**
     * Null means no message is shown, and the load methods then return empty results.
     */
    private Message message;

    public AttachmentModel() {
        this( null );
    }

    public AttachmentModel( Message message ) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage( Message message ) {
        this.message = message;
        fireModelChanged();
    }

    /**
     * from and to are 1-based and inclusive. For from 3 and to 5 it skips two attachments and
     * returns the third to fifth. The service's collection must hold at least to attachments,
     * because each next() past the end throws NoSuchElementException.
     */
    @Override
    protected List<Attachment> loadItems( int from, int to ) {
        if( message == null ) {
            return Collections.emptyList();
        }

        Iterator<Attachment> iter = getService().getAttachments( message ).iterator();
        for( int i = 0; i < from - 1; i++ ) {
            iter.next();
        }

        // The capacity is only a starting size, and the list grows to hold all to - from + 1
        // entries.
        List<Attachment> attachments = new ArrayList<Attachment>( to - from );
        for( int i = from; i <= to; i++ ) {
            attachments.add( iter.next() );
        }
        return attachments;
    }

    @Override
    protected int loadTotalItemCount() {
        if( message == null ) {
            return 0;
        }

        return getService().getAttachmentCount( message );
    }

    /**
     * The service is looked up on every call rather than held in a field.
     */
    private AttachmentService getService() {
        return OsgiServiceLocator.getService( AttachmentService.class );
    }

    /**
     * The attachment argument is not used, so any change refreshes the whole model.
     */
    protected void fireAttachmentChanged( Attachment att ) {
        fireModelChanged();
    }

    public Object getValueFor( Attachment attachment, AttachmentField field ) {
        if( field == AttachmentField.NAME ) {
            return attachment.getName();
        }
        if ( field == AttachmentField.IMAGE ) {
        	String name = attachment.getName();
        	// The icon comes from the type FileType.extractType derives from the name. A null name
        	// skips that and uses the UNKNOWN icon.
        	if ( name == null ) {
        		return FileType.UNKNOWN.getIcon();
        	}
        	return FileType.extractType( name ).getIcon();
        }
        else if( field == AttachmentField.PUBLISHED_COUNT ) {
            return attachment.getPublishedAs().size();
        }
        else if( field == AttachmentField.PUBLISHED_PATHS ) {
            Collection<IFile> files = attachment.getPublishedAs();
            List<String> paths = new ArrayList<String>();
            for( IFile file : files ) {
                try {
                    paths.add( file.getAbsolutePath() );
                }
                catch( MountException e ) {
                    logger.warn(e);
                }
            }
            return paths;
        }
        else if( field == AttachmentField.SIZE ) {
            long size = attachment.getSize();
            // A size of -1 marks an unknown size and is returned as null.
            return size == -1 ? null : size;
        }
        // Any other field has no value.
        return null;
    }

}
