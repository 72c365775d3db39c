/*
 * Builds the panel for the selected mail item: a message view with a toolbar on top, an optional
 * attachments panel below it, and an optional comments panel at the bottom. It listens to item
 * selection and passes the message to the view, the delete action and whichever panels are open.
 * Deselection, and any selected object that is not a Message, pass null instead. Toggle actions
 * create and dispose the two panels on demand, and the toolbar toggles' labels offer the opposite
 * of the panel's current state. Both panels start open.
 */
package com.norvatro.workplace.mail.echo.overview.messagebar;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.builder.filesystem.action.FileSystemActionBuilder;
import com.norvatro.ricli.builder.filesystem.comments.FileCommentsOverviewBuilder;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.titledcanvas.DefaultTopBar;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.NotifyingAction;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.echo.overview.attachment.AttachmentController;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

public class MessageBarController implements ItemSelectionListener<MailObject>, Disposable {
    private static final boolean ATTACHMENTS_DEFAULT_ENABLED = true;
    private static final boolean COMMENTS_DEFAULT_ENABLED = true;
    
    /**
     * Current message or null, kept so that a panel opened later starts on the message already
     * selected.
     */
    private Message message;
    private Column content;
    private MessageComponent msgComponent;
    private DeleteMessageAction deleteAction;
    private ToggleCommentsAction commentsAction;
    private ToggleAttachmentsAction attachmentsAction;
    private FileCommentsOverviewBuilder.Controller commentsController;
    private AttachmentController attachmentController;
    
    public MessageBarController() {
        init();
    }

    private void init() {
        this.content = new Column();
        this.content.setCellSpacing( new Extent( 10 ) );
        this.msgComponent = new MessageComponent();
        
        ToolBarBuilder builder = new ToolBarBuilder();
        // The actions must exist before the enable calls below, because those update the toggle
        // actions' labels.
        builder.addAction( deleteAction = new DeleteMessageAction() );
        builder.addSeparator();
        // Non-fixed with initial state true, so the toggle starts labelled hide, matching the
        // panel opened just below.
        builder.addAction( attachmentsAction = new ToggleAttachmentsAction( false, ATTACHMENTS_DEFAULT_ENABLED ) );
        builder.addAction( commentsAction = new ToggleCommentsAction( false, COMMENTS_DEFAULT_ENABLED ) );
        
        msgComponent.addHeaderComponent( new DefaultTopBar( builder.getToolBar() ) );
        
        this.content.add( msgComponent );
        
        // The message is still null here, so both panels start empty until the first selection.
        setAttachmentsEnabled( ATTACHMENTS_DEFAULT_ENABLED );
        setCommentsEnabled( COMMENTS_DEFAULT_ENABLED );
    }

    private void setAttachmentsEnabled( boolean enabled ) {
        // Returns when the panel already matches the request. The panel is open exactly when its
        // controller is non-null, so repeated calls change nothing.
        if ( (attachmentController != null) == enabled ) {
            return;
        }

        if ( enabled ) {
            attachmentController = new AttachmentController();
            attachmentController.setMessage( message );
            // Index 1 puts the panel directly below the message view, and so above the comments
            // panel, which is always appended at the end.
            content.add( attachmentController.getComponent(), 1 );
        }
        else {
            content.remove( attachmentController.getComponent() );
            attachmentController.dispose();
            attachmentController = null;
        }
        
        // The label offers the opposite of the new state: after opening it reads hide, and after
        // closing it reads show.
        attachmentsAction.update( ! enabled );
    }
    
    private void setCommentsEnabled( boolean enabled ) {
        if ( (commentsController != null) == enabled ) {
            return;
        }

        if ( enabled ) {
            commentsController = new FileCommentsOverviewBuilder()
                .construct(message == null ? null : message.getRepresentingFile());
            content.add( commentsController.getComponent() );
        }
        else {
            content.remove( commentsController.getComponent() );
            commentsController.dispose();
            commentsController = null;
        }
        
        commentsAction.update( ! enabled );
    }
    
    public Component getComponent() {
        return content;
    }

    @Override
    public void itemSelected( ItemSelectionEvent<MailObject> event ) {
        MailObject object = event.getItem();
        // Any selected mail object that is not a Message clears the bar.
        if ( object instanceof Message ) {
            setMessage( (Message) object );
        }
        else {
            setMessage( null );
        }
    }

    @Override
    public void itemDeselected( ItemSelectionEvent<MailObject> event ) {
        setMessage( null );
    }
    
    private void setMessage( Message message ) {
        this.message = message;
        this.msgComponent.setMessage( message );
        this.deleteAction.setMessage( message );
        // Closed panels are skipped, and they pick up the current message when reopened.
        if ( attachmentController != null ) {
            attachmentController.setMessage( message );
        }
        if ( commentsController != null ) {
            commentsController.setFile( message == null ? null : message.getRepresentingFile() );
        }
    }

    public NotifyingAction getToggleCommentsAction() {
        return commentsAction;
    }

    /**
     * Unlike the toolbar toggle, this new action only opens the panel; it is labelled show, and
     * opening a panel that is already open changes nothing. Only the toolbar toggle's label is
     * updated afterwards.
     */
    public NotifyingAction createShowCommentsAction() {
        return new ToggleCommentsAction( true, true );
    }

    public NotifyingAction getToggleAttachmentsAction() {
        return attachmentsAction;
    }
    
    public NotifyingAction createShowAttachmentsAction() {
        return new ToggleAttachmentsAction( true, true );
    }
    
    @Override
    public void dispose() {
        // Releases the open panels but leaves the fields set.
        if ( commentsController != null ) {
            commentsController.dispose();
        }
        if ( attachmentController != null ) {
            attachmentController.dispose();
        }
    }
    
    private final class DeleteMessageAction extends AbstractAction {

        /**
         * Holds at most the message's file and gives the filesystem delete action a selection to
         * act on. The raw cast is unchecked.
         */
        private final ItemSelectionModel<IFile> model = (ItemSelectionModel) new DefaultItemSelectionModel();
        private final Action delegate = new FileSystemActionBuilder().createDeleteAction( model );
        
        public DeleteMessageAction() {
            super( I18nUtil.getMessages().getString( "message.actions.delete" ) );
            setIcon( delegate.getIcon() );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            delegate.actionPerformed( e );
        }

        private void setMessage( Message message ) {
            model.setSelectedItem( message == null ? null : message.getRepresentingFile() );
            // The icon is copied from the delegate again after each selection change.
            setIcon( delegate.getIcon() );
        }
        
    }
    
    private final class ToggleCommentsAction extends AbstractAction {

        private static final String PREFIX = "message.actions.comments.";
        private final ImageReference EXPAND_IMAGE = new BundleResourceImageReference( "icon_comments_expand.png" );
        private final ImageReference COLLAPSE_IMAGE = new BundleResourceImageReference( "icon_comments_collapse.png" );

        private final boolean fixed;
        private final boolean initialState;
        
        public ToggleCommentsAction( boolean fixed, boolean initialState ) {
            super( null );
            
            this.fixed = fixed;
            this.initialState = initialState;
            // A fixed action shows the label for its initialState. A toggle starts labelled for
            // the opposite of initialState, because its panel starts in that state.
            update( fixed ? initialState : ! initialState );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // A fixed action always applies initialState. A toggle opens the panel when it is
            // closed and closes it when it is open, and listeners are then notified.
            setCommentsEnabled( fixed ? initialState : commentsController == null );
            fireActionPerformed( e );
        }

        /**
         * A targetState of true gives the show label with the expand icon, and false gives the
         * hide label with the collapse icon.
         */
        void update( boolean targetState ) {
            IMessages prefix = I18nUtil.getMessages( PREFIX );
            setName( prefix.getString( targetState ? "show" : "hide" ) );
            setIcon( targetState ? EXPAND_IMAGE : COLLAPSE_IMAGE );
        }
    }
    
    private final class ToggleAttachmentsAction extends AbstractAction {
        
        private static final String PREFIX = "message.actions.attachments.";
        private final ImageReference EXPAND_IMAGE = new BundleResourceImageReference( "icon_attachments_expand.png" );
        private final ImageReference COLLAPSE_IMAGE = new BundleResourceImageReference( "icon_attachments_collapse.png" );

        private final boolean fixed;
        private final boolean initialState;
        
        public ToggleAttachmentsAction( boolean fixed, boolean initialState ) {
            super( null );
            
            this.fixed = fixed;
            this.initialState = initialState;
            update( fixed ? initialState : ! initialState );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Same rule as the comments toggle: a fixed action applies initialState, and otherwise
            // the attachments panel flips.
            setAttachmentsEnabled( fixed ? initialState : attachmentController == null );
            fireActionPerformed( e );
        }

        void update( boolean targetState ) {
            IMessages prefix = I18nUtil.getMessages( PREFIX );
            setName( prefix.getString( targetState ? "show" : "hide" ) );
            setIcon( targetState ? EXPAND_IMAGE : COLLAPSE_IMAGE );
        }
    }
}
